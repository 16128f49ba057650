/*
 * Stand-in for the Titanium framework's Rhino proxy (the host, not rebuilt here): a script object
 * that is also the prototype form of the generated module prototypes, joined to its Java proxy.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class Proxy extends IdScriptableObject
{
	protected boolean isModule;
	private KrollProxySupport proxy;

	public KrollProxySupport getProxy()
	{
		return proxy;
	}

	public Scriptable getRhinoObject()
	{
		return this;
	}

	/**
	 * Makes this the shared prototype of its class in the scope.
	 */
	public void activate(Scriptable scope)
	{
		setParentScope(scope);
		activatePrototypeMap(getMaxPrototypeId());
	}

	/**
	 * Makes a new script object of this prototype's class, with its Java proxy.
	 */
	public Object jsConstructor(Scriptable scope, Object[] args)
	{
		try {
			Proxy object = getClass().getDeclaredConstructor().newInstance();
			object.setParentScope(ScriptableObject.getTopLevelScope(scope));
			object.proxy = object.createProxy(null, args);
			return object;
		} catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
	}

	protected abstract KrollProxySupport createProxy(String creationUrl, Object[] args);

	protected abstract int getMaxPrototypeId();

	/**
	 * The proxy class whose prototype this one extends; the base has none.
	 */
	protected Class<? extends Proxy> getParent()
	{
		return null;
	}

	// Rhino reads and writes instance ids in the one- and two-argument forms; the generated
	// prototypes write the forms that also take the object the id was found on.
	@Override
	protected Object getInstanceIdValue(int id)
	{
		return getInstanceIdValue(id, this);
	}

	@Override
	protected void setInstanceIdValue(int id, Object value)
	{
		setInstanceIdValue(id, this, value);
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		return super.getInstanceIdValue(id);
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		super.setInstanceIdValue(id, value);
	}

	public void setProperty(String name, Object value)
	{
		proxy.setProperty(name, TypeConverter.jsObjectToJavaObject(value, this));
	}

	/**
	 * No view listens for property changes in this stand-in.
	 */
	protected void onPropertyChanged(String name, Object value)
	{
	}
}
