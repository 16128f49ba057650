/*
 * Hands the host's bootstrap call straight to the native method nativeBootstrap.
 */
package ti.inappbilling;

import org.appcelerator.kroll.KrollExternalModule;

public class InappbillingBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		this.nativeBootstrap();
	}

	private native void nativeBootstrap();
}
