/*
 * Robolectric checks of app start. They cover the application class, its first log line, the
 * preferences, and the custom modules it registers. They also check that the root activity reads
 * app.js through AssetCryptImpl, and that requiring a module id the app never added fails.
 */
package de.fenlenix.suk001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void appStartPostsInfoPropertiesAndModules()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof BrandschutzApplication);
		assertTrue(ShadowLog.getLogsForTag("TiApplication").get(0).msg.contains("Brandschutz (de.fenlenix.suk001) 1.3"));
		for (String store : new String[] { "system", "titanium" }) {
			// Both preference stores, system and titanium, must hold the same three app
			// properties.
			SharedPreferences properties = RuntimeEnvironment.getApplication().getSharedPreferences(store, Context.MODE_PRIVATE);
			assertEquals("dip", properties.getString("ti.ui.defaultunit", null));
			assertTrue(properties.getBoolean("ti.android.bug2373.finishfalseroot", false));
			assertEquals("production", properties.getString("ti.deploytype", null));
		}
		for (String id : new String[] { "ti.barcode", "ti.soundsampler", "ti.inappbilling", "fh.imagefactory" }) {
			assertNotNull(id, KrollModule.getCustomModuleInfo(id));
		}
	}

	@Test
	public void rootActivityReadsAppJsThroughAssetCrypt()
	{
		Robolectric.buildActivity(BrandschutzActivity.class).setup();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AssetCryptImpl");
		// Starting the activity must leave exactly one AssetCryptImpl log entry, and that entry
		// carries a ClassNotFoundException.
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).throwable instanceof ClassNotFoundException);

		// An existing asset gives its text, here empty, and an unknown asset gives null.
		assertEquals("", new AssetCryptImpl().readAsset("app.js"));
		assertNull(new AssetCryptImpl().readAsset("missing.js"));
	}

	@Test
	public void requireOfAnIdTheAppDidNotAddFails()
	{
		Object message = KrollRuntime.getInstance().runModule(
			"try { require('ti.unknown'); 'loaded' } catch (e) { e.message }", "test.js");
		// The script's value is either 'loaded' or the error message, and the message must name
		// the id.
		assertTrue(String.valueOf(message), String.valueOf(message).contains("ti.unknown"));
	}
}
