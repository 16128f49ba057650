/*
 * Stand-in for the bootstrap of the ti.barcode module (outside code, not in this project): the
 * app adds it to its runtime; its scripts' side is not here.
 */
package ti.barcode;

import org.appcelerator.kroll.KrollExternalModule;

public class BarcodeBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
