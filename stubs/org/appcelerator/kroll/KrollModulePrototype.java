/*
 * Stand-in for the Titanium framework's base prototype of all modules (the host, not rebuilt
 * here): the shared prototype that gives scripts addEventListener.
 */
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class KrollModulePrototype extends Proxy
{
	private static final String CLASS_TAG = "KrollModule";
	private static final int Id_addEventListener = 1;

	private static KrollModulePrototype krollModulePrototype;

	public static KrollModulePrototype getProxyPrototype()
	{
		return krollModulePrototype;
	}

	public KrollModulePrototype()
	{
		// The runtime makes one plain instance at each start, and that one is shared.
		if (getClass().equals(KrollModulePrototype.class)) {
			krollModulePrototype = this;
		}
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(KrollModule.class, getRhinoObject(), args, creationUrl);
	}

	@Override
	protected int getMaxPrototypeId()
	{
		return Id_addEventListener;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		return "addEventListener".equals(s) ? Id_addEventListener : 0;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		if (id != Id_addEventListener) {
			super.initPrototypeId(id);
			return;
		}
		initPrototypeMethod(CLASS_TAG, id, "addEventListener", 2);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		String event = TypeConverter.jsObjectToJavaString(args[0], thisObj);
		((Proxy) thisObj).getProxy().addEventListener(event, (Function) args[1]);
		return Undefined.instance;
	}

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
