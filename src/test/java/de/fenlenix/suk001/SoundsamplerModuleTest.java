/*
 * Feeds fixed samples to the recorder shadow. It checks the script-visible isRecording and
 * soundAmplitude before, during and after recording.
 */
package de.fenlenix.suk001;

import static org.junit.Assert.assertEquals;

import org.appcelerator.kroll.KrollRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SoundsamplerModuleTest
{
	@Test
	public void meterGivesTheLargestAbsoluteSampleWhileRecording()
	{
		final short[] samples = { 120, -3000, 2500, 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking)
			{
				System.arraycopy(samples, 0, audioData, offsetInShorts, samples.length);
				return samples.length;
			}
		});
		// Assigning isRecording from the script leaves it false, so the first pair reads false,0.
		Object states = KrollRuntime.getInstance().runModule(
			"var s = require('ti.soundsampler'), states = [];\n"
			+ "s.isRecording = true;\n"
			+ "states.push(s.isRecording, s.soundAmplitude);\n"
			+ "s.start();\n"
			+ "states.push(s.isRecording, s.soundAmplitude);\n"
			+ "s.stop();\n"
			+ "states.push(s.isRecording, s.soundAmplitude);\n"
			+ "states.join();", "test.js");
		// While recording, the level is max(|120|, |-3000|, |2500|, |0|) = 3000; once stopped, it
		// reads 0 again.
		assertEquals("false,0,true,3000,false,0", states);
	}
}
