/*
 * Stand-in for the bootstrap of the fh.imagefactory module (outside code, not in this project):
 * the app adds it to its runtime; its scripts' side is not here.
 */
package fh.imagefactory;

import org.appcelerator.kroll.KrollExternalModule;

public class ImagefactoryBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
