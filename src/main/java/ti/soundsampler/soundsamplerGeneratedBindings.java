/*
 * Registers the prototype class with the runtime bindings under the module's fully qualified name.
 */
package ti.soundsampler;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class soundsamplerGeneratedBindings {

	public static void init() {
		KrollBindings.addExternalBinding("ti.soundsampler.SoundsamplerModule", SoundsamplerModulePrototype.class);
	}

}
