/*
 * Stand-in for the Titanium framework's binding table (the host, not rebuilt here): the prototype
 * class of each module's proxy, by the proxy's class name.
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;

public class KrollBindings
{
	private static final HashMap<String, Class<? extends Proxy>> externalBindings = new HashMap<String, Class<? extends Proxy>>();

	public static void addExternalBinding(String name, Class<? extends Proxy> prototypeClass)
	{
		externalBindings.put(name, prototypeClass);
	}

	public static Class<? extends Proxy> getExternalBinding(String name)
	{
		return externalBindings.get(name);
	}
}
