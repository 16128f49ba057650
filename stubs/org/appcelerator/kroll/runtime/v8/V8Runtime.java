/*
 * Stand-in for the Titanium framework's native V8 engine (the host, not rebuilt here): runs the
 * app's scripts on Rhino, interpreted as on Android, and gives them require() for the external
 * modules added to it.
 */
package org.appcelerator.kroll.runtime.v8;

import java.util.HashMap;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.ScriptableObject;

public final class V8Runtime extends KrollRuntime
{
	private final HashMap<String, Class<? extends KrollExternalModule>> externalModules = new HashMap<String, Class<? extends KrollExternalModule>>();
	private final HashMap<String, Object> modules = new HashMap<String, Object>();
	private ScriptableObject scope;

	public void addExternalModule(String id, Class<? extends KrollExternalModule> bootstrapClass)
	{
		externalModules.put(id, bootstrapClass);
	}

	@Override
	protected void initRuntime()
	{
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
			KrollModulePrototype base = new KrollModulePrototype();
			base.setPrototype(ScriptableObject.getObjectPrototype(scope));
			base.activate(scope);
			scope.put("require", scope, new LambdaFunction(scope, "require", 1,
				(c, s, thisObj, args) -> require(Context.toString(args[0]))));
		} finally {
			Context.exit();
		}
	}

	@Override
	public Object runModule(String source, String filename)
	{
		Context cx = enter();
		try {
			return TypeConverter.jsObjectToJavaObject(cx.evaluateString(scope, source, filename, 1, null), scope);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Binds the module's generated prototype, makes its first instance the shared prototype, and
	 * gives the module object, once per id.
	 */
	private Object require(String id)
	{
		Object module = modules.get(id);
		if (module != null) {
			return module;
		}
		if (!externalModules.containsKey(id)) {
			throw Context.reportRuntimeError("Requested module not found: " + id);
		}
		String name = KrollModule.getCustomModuleInfo(id).getName();
		try {
			Class.forName(id + "." + name + "GeneratedBindings").getMethod("init").invoke(null);
			Class<? extends Proxy> prototypeClass = KrollBindings.getExternalBinding(
				id + "." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Module");
			// A shared prototype left by an earlier start of the runtime is dropped first.
			prototypeClass.getMethod("dispose").invoke(null);
			Proxy prototype = prototypeClass.getDeclaredConstructor().newInstance();
			prototype.activate(scope);
			module = prototype.jsConstructor(scope, new Object[0]);
		} catch (ReflectiveOperationException e) {
			throw Context.reportRuntimeError("Unable to load module " + id + ": " + e);
		}
		modules.put(id, module);
		return module;
	}

	private static Context enter()
	{
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}
}
