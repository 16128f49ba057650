/*
 * Stand-in for the Titanium framework's app info interface (the host, not rebuilt here).
 */
package org.appcelerator.titanium;

public interface ITiAppInfo
{
	String getId();
	String getName();
	String getVersion();
}
