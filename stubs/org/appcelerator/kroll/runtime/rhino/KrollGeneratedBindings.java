/*
 * Stand-in for the Titanium framework's record of the generated prototypes in use (the host, not
 * rebuilt here).
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashSet;

public class KrollGeneratedBindings
{
	private static final HashSet<Class<? extends Proxy>> usedPrototypeClasses = new HashSet<Class<? extends Proxy>>();

	public static void registerUsedPrototypeClass(Class<? extends Proxy> prototypeClass)
	{
		usedPrototypeClasses.add(prototypeClass);
	}
}
