/*
 * Registers InappbillingModulePrototype as the script binding for the InappbillingModule class
 * name.
 */
package ti.inappbilling;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class inappbillingGeneratedBindings {

	public static void init() {
		KrollBindings.addExternalBinding("ti.inappbilling.InappbillingModule", InappbillingModulePrototype.class);
	}

}
