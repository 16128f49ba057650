package ti.soundsampler;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.appcelerator.kroll.KrollModule;

/**
 * Sound level meter: records the microphone as 16-bit mono PCM and gives the level of a buffer.
 */
public class SoundsamplerModule extends KrollModule
{
	// The one rate that every device records at.
	private static final int SAMPLE_RATE = 44100;

	private AudioRecord recorder;
	private short[] buffer;

	public void start()
	{
		// While recording, a second start returns without opening a second recorder.
		if (recorder != null) {
			return;
		}
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		record.startRecording();
		// getMinBufferSize counts bytes, and each 16-bit sample takes two, so the buffer holds
		// size / 2 shorts.
		buffer = new short[size / 2];
		// The recorder is set last, so getIsRecording turns true only once recording has started.
		recorder = record;
	}

	public void stop()
	{
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder.release();
		recorder = null;
	}

	public boolean getIsRecording()
	{
		return recorder != null;
	}

	/**
	 * The largest absolute sample of one buffer read from the microphone; 0 when not recording.
	 */
	public int getSoundAmplitude()
	{
		if (recorder == null) {
			return 0;
		}
		// Only the samples actually read are scanned; a negative error count skips the loop and
		// gives 0.
		int read = recorder.read(buffer, 0, buffer.length);
		int amplitude = 0;
		for (int i = 0; i < read; i++) {
			// abs works on the int value, so -32768 gives 32768 without overflow.
			amplitude = Math.max(amplitude, Math.abs(buffer[i]));
		}
		return amplitude;
	}
}
