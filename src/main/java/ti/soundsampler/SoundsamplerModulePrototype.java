/*
 * Exposes the module to Rhino JavaScript. Script calls to stop or start reach execIdCall, which
 * forwards them to the backing SoundsamplerModule. Reads of isRecording or soundAmplitude go
 * through getInstanceIdValue to that module's getters. Method and property names are mapped to
 * numeric ids by length-then-equals lookups, and those ids drive every switch. The first instance
 * of exactly this class becomes a static shared prototype that other instances chain to, until
 * dispose clears it.
 */
package ti.soundsampler;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class SoundsamplerModulePrototype extends KrollModulePrototype
{
	// Methods
	public void stop(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "stop()");
		}
		try {
			SoundsamplerModule proxy = (SoundsamplerModule) ((Proxy) thisObj).getProxy();
			proxy.stop();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		
	}

	/**
	 * Same error handling as stop.
	 */
	public void start(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "start()");
		}
		try {
			SoundsamplerModule proxy = (SoundsamplerModule) ((Proxy) thisObj).getProxy();
			proxy.start();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		
	}

	// Dynamic property accessors

	public Boolean getter_isRecording()
	{
		if (DBG) {
			Log.d(TAG, "get isRecording");
		}

		// Unlike stop and start, this takes the proxy from this object itself; getInstanceIdValue
		// has already picked the right object in the chain.
		SoundsamplerModule proxy = (SoundsamplerModule) getProxy();
		
		return proxy.getIsRecording();
	}


	public Number getter_soundAmplitude()
	{
		if (DBG) {
			Log.d(TAG, "get soundAmplitude");
		}

		SoundsamplerModule proxy = (SoundsamplerModule) getProxy();
		
		return proxy.getSoundAmplitude();
	}

	/**
	 * Instance ids and prototype ids are numbered separately from ISTART, so Id_isRecording and
	 * Id_constructor both equal 1; each kind is only looked up by its own methods.
	 */
	private static final int ISTART = 0;



	private static final int
			Id_isRecording = (ISTART + 1);

	private static final int
			Id_soundAmplitude = (ISTART + 2);

	/**
	 * Highest instance id, 2, so instance ids run from 1 to 2.
	 */
	public static final int MAX_INSTANCE_ID = Id_soundAmplitude;


	private static final int
			Id_constructor = (ISTART + 1),
			Id_stop = (ISTART + 2),
			Id_start = (ISTART + 3);

	/**
	 * Highest prototype id, 3, reported by getMaxPrototypeId.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_start;


	/**
	 * Stamped on each function made in initPrototypeId; execIdCall uses it to tell this class's
	 * methods from inherited ones.
	 */
	private static final String CLASS_TAG = "SoundsamplerModule";
	private static final String TAG = "SoundsamplerModulePrototype";
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Null until the first instance of exactly this class is constructed, and again after dispose.
	 */
	private static SoundsamplerModulePrototype soundsamplerModulePrototype;
	public static SoundsamplerModulePrototype getProxyPrototype() {
		return soundsamplerModulePrototype;
	}

	public static void dispose() {
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		soundsamplerModulePrototype = null;
	}

	public SoundsamplerModulePrototype()
	{
		super();

		// Subclass instances and later instances leave the field unchanged, so at most one object
		// holds the shared role at a time.
		if (soundsamplerModulePrototype == null && this.getClass().equals(SoundsamplerModulePrototype.class)) {
			soundsamplerModulePrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}

		isModule = true;
	}

	@Override
	public org.mozilla.javascript.Scriptable getPrototype() {
		// The shared prototype chains up to the module base prototype; any other instance chains
		// to the shared one, which is null before construction or after dispose.
		if (this == soundsamplerModulePrototype) {
			return KrollModulePrototype.getProxyPrototype();
		}
		return soundsamplerModulePrototype;
	}

	protected Class<? extends Proxy> getParent()
	{
		return KrollModulePrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(SoundsamplerModule.class, getRhinoObject(), args, creationUrl);
	}

	protected int getMaxPrototypeId() 
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Length picks the candidate, then the full name must match. For example, "spot" has length 4,
	 * selects "stop", fails equals and yields 0, meaning not found.
	 */
	protected int findPrototypeId(String s) {
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 4) { X="stop";id=Id_stop; }
		else if (s_length == 5) { X="start";id=Id_start; }
		else if (s_length == 11) { X="constructor";id=Id_constructor; }
		// The reference comparison skips equals when s is the very same string object as the
		// literal.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	@Override
	protected void initPrototypeId(int id) 
	{
		String s;
		int arity;
		// All three methods declare no arguments; any other id is handled by the base class.
		switch (id) {
		case Id_constructor: 
			arity=0; 
			s="constructor"; 
			break;
		case Id_stop:
			arity=0; 
			s="stop"; 
			break;
		case Id_start:
			arity=0; 
			s="start"; 
			break;
		default:
			super.initPrototypeId(id);
			return;			
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args) {
		Object result = null;
		// Functions without this tag were created by the base class and are executed there.
		if (!f.hasTag(CLASS_TAG)) {
			result = super.execIdCall(f, cx, scope, thisObj, args);
		} else {
			while(thisObj != null && !(thisObj instanceof SoundsamplerModulePrototype)) thisObj = thisObj.getPrototype();

			// The loop above walks to the nearest object of this class, since the call may come
			// through an inheriting object; if none is found, thisObj becomes null and stop or
			// start raise a script error.
			int id = f.methodId();
			switch (id) {
			case Id_constructor:
				result = jsConstructor(scope, args);
				break;
			case Id_stop:
				stop(cx, thisObj, args);
				// stop and start return nothing, so scripts receive undefined.
				result = Undefined.instance;
				break;
			case Id_start:
				start(cx, thisObj, args);
				result = Undefined.instance;
				break;
			default:
				// Only reached when a tagged function carries an id with no case here.
				throw new IllegalArgumentException(String.valueOf(id));
			}
		}
		return result;
	}

	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	/**
	 * For example, "isRecording" has length 11 and matches id 1. A length of 11 here cannot mean
	 * constructor, because instance and prototype names are looked up separately.
	 */
	protected int findInstanceIdInfo(String s) {
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 11) { X="isRecording";id=Id_isRecording; }
		else if (s_length == 14) { X="soundAmplitude";id=Id_soundAmplitude; }
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		if (id != 0) {
			// Packs the PERMANENT attribute flag together with the id, as the id lookup expects.
			id = instanceIdInfo(PERMANENT, id);
		}
		return id;
	}

	protected String getInstanceIdName(int id) 
	{
		switch (id) {
		case Id_isRecording: return "isRecording";
		case Id_soundAmplitude: return "soundAmplitude";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/**
	 * Falls back to this when no object of this class is found on the start chain.
	 */
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		SoundsamplerModulePrototype proto = this;
		while(start != null && !(start instanceof SoundsamplerModulePrototype)) start = start.getPrototype();
		if (start instanceof SoundsamplerModulePrototype) proto = (SoundsamplerModulePrototype)start;

		switch(id) {

		case Id_isRecording:
			return proto.getter_isRecording();

		case Id_soundAmplitude:
			return proto.getter_soundAmplitude();

		}
		throw new IllegalArgumentException(String.valueOf(id));

	}

	/**
	 * Finds the target the same way as reads, then stores the value and calls onPropertyChanged,
	 * in that order.
	 */
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		SoundsamplerModulePrototype proto = this;
		while(start != null && !(start instanceof SoundsamplerModulePrototype)) start = start.getPrototype();
		if (start instanceof SoundsamplerModulePrototype) proto = (SoundsamplerModulePrototype)start;

		switch(id) {

		case Id_isRecording:
			proto.setProperty("isRecording", value);
			proto.onPropertyChanged("isRecording", value);
			break;

		case Id_soundAmplitude:
			proto.setProperty("soundAmplitude", value);
			proto.onPropertyChanged("soundAmplitude", value);
			break;

		default:
			throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Same text as CLASS_TAG.
	 */
	public String getClassName() {
		return "SoundsamplerModule";
	}

}
