/*
 * Stand-in for the Titanium framework's build configuration (the host, not rebuilt here).
 */
package org.appcelerator.kroll.common;

public class TiConfig
{
	/** Debug logging of the proxies, off as in a production build. */
	public static boolean LOGD = false;
}
