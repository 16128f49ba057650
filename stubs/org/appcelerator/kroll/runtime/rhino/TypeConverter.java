/*
 * Stand-in for the Titanium framework's type converter (the host, not rebuilt here): JS objects
 * to HashMaps, JS arrays to Java arrays and strings, and back.
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class TypeConverter
{
	public static String jsObjectToJavaString(Object value, Scriptable scope)
	{
		return value == null || value instanceof Undefined ? null : Context.toString(value);
	}

	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (value == null || value instanceof Undefined) {
			return null;
		} else if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		} else if (value instanceof CharSequence) {
			return value.toString();
		} else if (value instanceof NativeArray) {
			NativeArray array = (NativeArray) value;
			Object[] result = new Object[(int) array.getLength()];
			for (int i = 0; i < result.length; i++) {
				result[i] = jsObjectToJavaObject(array.get(i, array), scope);
			}
			return result;
		} else if (value instanceof Scriptable && !(value instanceof Function)) {
			Scriptable object = (Scriptable) value;
			HashMap<String, Object> result = new HashMap<String, Object>();
			for (Object id : object.getIds()) {
				String name = id.toString();
				result.put(name, jsObjectToJavaObject(ScriptableObject.getProperty(object, name), scope));
			}
			return result;
		}
		return value;
	}

	/**
	 * Maps become JS objects; strings, numbers, booleans and null stay as they are.
	 */
	public static Object javaObjectToJsObject(Object value, Scriptable scope)
	{
		if (!(value instanceof Map)) {
			return value;
		}
		Scriptable object = Context.getCurrentContext().newObject(scope);
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			object.put(String.valueOf(entry.getKey()), object, javaObjectToJsObject(entry.getValue(), scope));
		}
		return object;
	}
}
