/*
 * Stand-in for the Titanium framework's Java proxy (the host, not rebuilt here): the Java side of
 * a script object, with its properties and the script's event listeners.
 */
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollProxy implements KrollProxySupport
{
	private final HashMap<String, Object> properties = new HashMap<String, Object>();
	private final HashMap<String, List<Function>> listeners = new HashMap<String, List<Function>>();
	private Scriptable rhinoObject;

	public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Scriptable rhinoObject,
		Object[] creationArgs, String creationUrl)
	{
		try {
			KrollProxy proxy = proxyClass.getDeclaredConstructor().newInstance();
			proxy.rhinoObject = rhinoObject;
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to create " + proxyClass.getName(), e);
		}
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public void addEventListener(String event, Function listener)
	{
		List<Function> functions = listeners.get(event);
		if (functions == null) {
			functions = new ArrayList<Function>();
			listeners.put(event, functions);
		}
		functions.add(listener);
	}

	/**
	 * Calls the script's listeners of the event, each with the data as a JS object.
	 */
	public void fireEvent(String event, Object data)
	{
		List<Function> functions = listeners.get(event);
		if (functions == null) {
			return;
		}
		Context cx = Context.enter();
		try {
			Scriptable scope = ScriptableObject.getTopLevelScope(rhinoObject);
			Object[] args = { TypeConverter.javaObjectToJsObject(data, scope) };
			for (Function listener : new ArrayList<Function>(functions)) {
				listener.call(cx, scope, rhinoObject, args);
			}
		} finally {
			Context.exit();
		}
	}
}
