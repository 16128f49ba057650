/*
 * Stand-in for the fh.imagefactory module (outside code, not in this project): its start hook,
 * which the app runs at start, has nothing to prepare here.
 */
package fh.imagefactory;

import org.appcelerator.titanium.TiApplication;

public class ImagefactoryModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
