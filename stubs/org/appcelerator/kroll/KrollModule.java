/*
 * Stand-in for the Titanium framework's module base class (the host, not rebuilt here): keeps the
 * infos of the custom modules by id.
 */
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollModule extends KrollProxy
{
	private static final HashMap<String, KrollModuleInfo> customModuleInfos = new HashMap<String, KrollModuleInfo>();

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfos.put(info.getId(), info);
	}

	public static KrollModuleInfo getCustomModuleInfo(String id)
	{
		return customModuleInfos.get(id);
	}
}
