package de.fenlenix.suk001;

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.appcelerator.kroll.KrollRuntime;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches BrandschutzActivity under Robolectric, the application class first, and runs
 * the script given by -Dscript=FILE through the app's runtime, printing its result.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	public static void main(String[] args)
	{
		// Running through JUnitCore lets Robolectric build the Android environment that a plain
		// main lacks.
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit status is 0 only when launch passed, so a calling script can detect failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception
	{
		// This device has no store, so the billing service cannot be bound.
		shadowOf(RuntimeEnvironment.getApplication())
			.declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		// Robolectric creates the application before the activity, and setup carries the activity
		// through create, start and resume.
		Robolectric.buildActivity(BrandschutzActivity.class).setup();
		System.out.println("BrandschutzActivity started");
		String script = System.getProperty("script");
		// Without -Dscript, only the activity is started.
		if (script != null) {
			String source = new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8);
			System.out.println(KrollRuntime.getInstance().runModule(source, script));
		}
	}
}
