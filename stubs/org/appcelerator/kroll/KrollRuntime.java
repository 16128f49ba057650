/*
 * Stand-in for the Titanium framework's script runtime (the host, not rebuilt here): the one
 * runtime of the app, which runs its scripts.
 */
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
		runtime.initRuntime();
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	protected abstract void initRuntime();

	/**
	 * Runs a script and gives its completion value as a Java object.
	 */
	public abstract Object runModule(String source, String filename);
}
