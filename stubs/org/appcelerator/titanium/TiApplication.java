/*
 * Stand-in for the Titanium framework's application class (the host that loads this app, not
 * rebuilt here): holds the app info, the stylesheet and the two property stores.
 */
package org.appcelerator.titanium;

import android.app.Application;
import android.util.Log;

public abstract class TiApplication extends Application
{
	private static final String TAG = "TiApplication";
	private static TiApplication tiApp;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	private TiProperties systemProperties;
	private TiProperties appProperties;

	public static TiApplication getInstance()
	{
		return tiApp;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		tiApp = this;
	}

	/**
	 * Publishes the app info that the subclass set.
	 */
	protected void postAppInfo()
	{
		Log.i(TAG, "Titanium app " + appInfo.getName() + " (" + appInfo.getId() + ") " + appInfo.getVersion());
	}

	/**
	 * The host's work after the app's own onCreate (analytics, etc.) is not rebuilt here.
	 */
	protected void postOnCreate()
	{
	}

	public TiProperties getSystemProperties()
	{
		if (systemProperties == null) {
			systemProperties = new TiProperties(this, "system");
		}
		return systemProperties;
	}

	public TiProperties getAppProperties()
	{
		if (appProperties == null) {
			appProperties = new TiProperties(this, "titanium");
		}
		return appProperties;
	}

	/**
	 * Called by the root activity before app.js runs; an app checks its custom modules here.
	 */
	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
