/*
 * Stand-in for the Titanium framework's root activity (the host, not rebuilt here): lets the app
 * verify its custom modules, then runs app.js.
 */
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class TiRootActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((TiApplication) getApplication()).verifyCustomModules(this);
		String source = KrollAssetHelper.readAsset("app.js");
		if (source != null) {
			KrollRuntime.getInstance().runModule(source, "app://app.js");
		}
	}
}
