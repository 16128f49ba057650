/*
 * Exposes an in-app billing module to Rhino JavaScript: it publishes the module's constants and
 * forwards each script call to an InappbillingModule proxy, converting arguments and results with
 * TypeConverter. A property name is first mapped to a numeric id by findPrototypeId,
 * initPrototypeId registers a function object for that id, and execIdCall later dispatches each
 * invocation of it to the matching wrapper method. The first instance whose exact class is this
 * one is kept in a static field, and every other instance chains its prototype to it. Any
 * Throwable raised inside a wrapper is rethrown to the script through
 * Context.throwAsScriptRuntimeEx.
 */
package ti.inappbilling;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class InappbillingModulePrototype extends KrollModulePrototype {

	private static final String TAG = "InappbillingModulePrototype";
	private static final String CLASS_TAG = "InappbillingModule";
	/**
	 * Follows the runtime's debug flag, and each wrapper checks it before writing its one-line
	 * trace log.
	 */
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * The ids run from 1 to 8 with no gaps, because 0 is what findPrototypeId returns for a name
	 * it does not own.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_setPublicKey = 2;
	private static final int Id_restoreTransactions = 3;
	private static final int Id_startBillingService = 4;
	private static final int Id_getPurchaseInformation = 5;
	private static final int Id_requestPurchase = 6;
	private static final int Id_confirmNotifications = 7;
	private static final int Id_checkBillingSupported = 8;

	/**
	 * Shared prototype that getPrototype hands to every other instance; null until the first
	 * exact-class instance is built, and null again after dispose.
	 */
	private static InappbillingModulePrototype inappbillingModulePrototype;

	/**
	 * Must equal the highest id above, so adding a method means adding an id and raising this
	 * value.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_checkBillingSupported;
	public static final int MAX_INSTANCE_ID = -1;

	public static InappbillingModulePrototype getProxyPrototype()
	{
		return inappbillingModulePrototype;
	}

	/**
	 * After this, the next exact-class instance that is constructed claims the static slot again.
	 */
	public static void dispose()
	{
		inappbillingModulePrototype = null;
	}

	public InappbillingModulePrototype() {
		super();

		// The exact class check keeps subclass instances from claiming the slot; only the first
		// matching instance is stored.
		if (inappbillingModulePrototype == null && getClass().equals(InappbillingModulePrototype.class)) {
			inappbillingModulePrototype = this;
		} // endif

		// Several constants share numbers across groups (SUCCESS, RESULT_OK and SIGNATURE_VERIFIED
		// are all 0; SIGNATURE_ERROR, SECEXCEPTION and RESULT_SERVICE_UNAVAILABLE are all 2), so a
		// code should only be compared with constants from the same group.
		isModule = true;
		putConst("RESULT_USER_CANCELED",this, 1);
		putConst("SUCCESS",this, 0);
		putConst("UNKNOWN_NONCE",this, 3);
		putConst("NOTIFY_EVENT",this, "inappnotify");
		putConst("RESULT_DEVELOPER_ERROR",this, 5);
		putConst("RESULT_SERVICE_UNAVAILABLE",this, 2);
		putConst("RESPONSE_EVENT",this, "response");
		putConst("SIGNATURE_ERROR",this, 2);
		putConst("RESULT_ITEM_UNAVAILABLE",this, 4);
		putConst("NULL_DATA",this, 1);
		putConst("SECEXCEPTION",this, 2);
		putConst("RESULT_BILLING_UNAVAILABLE",this, 3);
		putConst("PUBLIC_KEY_NULL",this, 4);
		putConst("SIGNATURE_VERIFIED",this, 0);
		putConst("ITEM_TYPE_SUBSCRIPTION",this, "subs");
		putConst("ITEM_TYPE_INAPP",this, "inapp");
		putConst("ON_CONNECT_EVENT",this, "onConnect");
		putConst("ON_BIND_EVENT",this, "onBind");
		putConst("PURCHASE_STATE_CHANGED_EVENT",this, "purchasestatechanged");
		putConst("FAILED",this, 1);
		putConst("RESULT_ERROR",this, 6);
		putConst("RESULT_OK",this, 0);
	}

	@Override
	public Scriptable getPrototype() {
		// The stored instance links to the parent module prototype, and every other instance links
		// to the stored one, so lookups on an instance reach the methods registered here.
		return (this == inappbillingModulePrototype) ? KrollModulePrototype.getProxyPrototype() : inappbillingModulePrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollModulePrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs)
	{
		// The new InappbillingModule proxy is created with this prototype's Rhino object and the
		// script's creation arguments and URL.
		return KrollProxy.createProxy(InappbillingModule.class, getRhinoObject(), creationArgs, creationUrl);
	}

	public void setPublicKey(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "setPublicKey()");
		}
		try {
			// thisObj must be a Proxy that wraps an InappbillingModule; a failed cast or a null
			// thisObj throws inside the try, so the script sees it as a JavaScript error.
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// Validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException("setPublicKey: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Validate arguments and create Java method arguments
			java.lang.String arg_publicKey = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			// Execute Java method
			jProxy.setPublicKey(arg_publicKey);
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
	}

	public Object restoreTransactions(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "restoreTransactions()");
		}
		// Starts as undefined, but on failure throwAsScriptRuntimeEx throws, so this default is
		// never returned for an error.
		Object result = Undefined.instance;
		try {
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// Execute Java method
			java.util.HashMap jResult = jProxy.restoreTransactions();
			// The Java HashMap result becomes a JavaScript object, with this prototype used as the
			// conversion scope.
			result = TypeConverter.javaObjectToJsObject(jResult, this);
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
		return result;
	}

	public void startBillingService(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "startBillingService()");
		}
		try {
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// Execute Java method
			jProxy.startBillingService();
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
	}

	public Object getPurchaseInformation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "getPurchaseInformation()");
		}
		Object result = Undefined.instance;
		try {
			// The first argument must convert to a HashMap; any other converted type fails the
			// cast, and that failure reaches the script as an error.
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// Validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException("getPurchaseInformation: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Validate arguments and create Java method arguments
			java.util.HashMap arg_args = (java.util.HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			// Execute Java method
			java.util.HashMap jResult = jProxy.getPurchaseInformation(arg_args);
			result = TypeConverter.javaObjectToJsObject(jResult, this);
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
		return result;
	}

	public Object requestPurchase(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "requestPurchase()");
		}
		Object result = Undefined.instance;
		try {
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// Validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException("requestPurchase: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Validate arguments and create Java method arguments
			java.util.HashMap arg_args = (java.util.HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			// Execute Java method
			java.util.HashMap jResult = jProxy.requestPurchase(arg_args);
			result = TypeConverter.javaObjectToJsObject(jResult, this);
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
		return result;
	}

	public Object confirmNotifications(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "confirmNotifications()");
		}
		Object result = Undefined.instance;
		try {
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// Validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException("confirmNotifications: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Validate arguments and create Java method arguments
			java.util.HashMap arg_args = (java.util.HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			// Execute Java method
			java.util.HashMap jResult = jProxy.confirmNotifications(arg_args);
			result = TypeConverter.javaObjectToJsObject(jResult, this);
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
		return result;
	}

	public Object checkBillingSupported(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "checkBillingSupported()");
		}
		Object result = Undefined.instance;
		try {
			InappbillingModule jProxy = (InappbillingModule) ((Proxy) thisObj).getProxy();
			// The item type is optional: with no argument the module receives null, which is why
			// the check uses length > 0 rather than throwing.
			java.lang.String arg_itemType = null;
			// Validate arguments and create Java method arguments
			if (args.length > 0) {
				arg_itemType = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			} // endif
			// Execute Java method
			java.util.HashMap jResult = jProxy.checkBillingSupported(arg_itemType);
			result = TypeConverter.javaObjectToJsObject(jResult, this);
		} catch (Throwable e) {
			// Throw JavaScript error base on Java Error
			Context.throwAsScriptRuntimeEx(e);
		}
		return result;
	}

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		// Candidates are chosen by name length first, then the full string is compared, e.g.
		// "setPublicKey" (12 chars) gives id 2, while "setPublicKez" (also 12) fails the
		// comparison and gives 0.
		int id = 0;
		String X = null;
		switch (s.length()) {
			case 11:
				X = "constructor";
				id = Id_constructor;
				break;
			case 12:
				X = "setPublicKey";
				id = Id_setPublicKey;
				break;
			case 15:
				X = "requestPurchase";
				id = Id_requestPurchase;
				break;
			// Two names are 19 characters long, so the first letter decides: 'r' selects
			// restoreTransactions and 's' selects startBillingService; any other letter leaves X
			// null and the id 0.
			case 19:
				{
					char c = s.charAt(0);
					if (c == 'r') {
						X = "restoreTransactions";
						id = Id_restoreTransactions;
					} else if (c == 's') {
						X = "startBillingService";
						id = Id_startBillingService;
					} // endif
				}
				break;
			case 20:
				X = "confirmNotifications";
				id = Id_confirmNotifications;
				break;
			case 21:
				X = "checkBillingSupported";
				id = Id_checkBillingSupported;
				break;
			case 22:
				X = "getPurchaseInformation";
				id = Id_getPurchaseInformation;
				break;
		} // endswitch
		// The identity test X != s is a quick path for interned strings; a candidate that does not
		// match resets the id, so the parent class handles the name.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		} // endif
		return id;
	}

	@Override
	protected void initPrototypeId(int id) {
		// The last argument is the function's declared arity; checkBillingSupported declares 1
		// even though its wrapper accepts zero arguments.
		switch (id) {
			default:
				// Ids this class does not own belong to the parent prototype.
				super.initPrototypeId(id);
				return;
			case Id_constructor:
				initPrototypeMethod(CLASS_TAG, id, "constructor", 0);
				return;
			case Id_setPublicKey:
				initPrototypeMethod(CLASS_TAG, id, "setPublicKey", 1);
				return;
			case Id_restoreTransactions:
				initPrototypeMethod(CLASS_TAG, id, "restoreTransactions", 0);
				return;
			case Id_startBillingService:
				initPrototypeMethod(CLASS_TAG, id, "startBillingService", 0);
				return;
			case Id_getPurchaseInformation:
				initPrototypeMethod(CLASS_TAG, id, "getPurchaseInformation", 1);
				return;
			case Id_requestPurchase:
				initPrototypeMethod(CLASS_TAG, id, "requestPurchase", 1);
				return;
			case Id_confirmNotifications:
				initPrototypeMethod(CLASS_TAG, id, "confirmNotifications", 1);
				return;
			case Id_checkBillingSupported:
				initPrototypeMethod(CLASS_TAG, id, "checkBillingSupported", 1);
				return;
		}
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Function objects without this class's tag were registered by a parent prototype, so the
		// parent executes them.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walks up the prototype chain until an instance of this class is found; if none is found
		// thisObj becomes null, and the wrapper's cast then fails inside its try block.
		while (thisObj != null && !(thisObj instanceof InappbillingModulePrototype)) {
			thisObj = thisObj.getPrototype();
		}
		Object result = Undefined.instance;
		int id = f.methodId();
		switch(id) {
			default:
				// An id carrying this class's tag but with no case here is reported with the id as
				// the exception message.
				throw new IllegalArgumentException(String.valueOf(id));
			case Id_constructor:
				result = jsConstructor(scope, args);
				break;
			case Id_setPublicKey:
				setPublicKey(cx, thisObj, args);
				// The void wrappers always yield undefined to the script.
				result = Undefined.instance;
				break;
			case Id_restoreTransactions: {
				result = restoreTransactions(cx, thisObj, args);
				break;
			}
			case Id_startBillingService:
				startBillingService(cx, thisObj, args);
				result = Undefined.instance;
				break;
			case Id_getPurchaseInformation: {
				result = getPurchaseInformation(cx, thisObj, args);
				break;
			}
			case Id_requestPurchase: {
				result = requestPurchase(cx, thisObj, args);
				break;
			}
			case Id_confirmNotifications: {
				result = confirmNotifications(cx, thisObj, args);
				break;
			}
			case Id_checkBillingSupported: {
				result = checkBillingSupported(cx, thisObj, args);
				break;
			}
		}
		return result;
	}

	@Override
	public String getClassName()
	{
		// Reuses the function tag, so the reported class name matches the tag that execIdCall
		// checks.
		return CLASS_TAG;
	}

}
