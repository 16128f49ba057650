/*
 * Lets scripts make in-app purchases. startBillingService registers a broadcast receiver and binds
 * to the store's billing service. Each request method then builds a Bundle in makeRequest and
 * sends it synchronously through sendRequest. The service field is set only when the connection
 * callback runs, so requests made before onConnect, or after a disconnect, return
 * RESULT_SERVICE_UNAVAILABLE without calling out. Results arrive later as broadcasts, which the
 * receiver turns into script events. Purchase state changes are checked against the key from
 * setPublicKey and against the nonces recorded by restoreTransactions and getPurchaseInformation.
 */
package ti.inappbilling;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.HashSet;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.json.JSONObject;

import com.android.vending.billing.IMarketBillingService;

/**
 * In-app purchases through the store's billing service, version 2. The numbers and event names
 * are the constants that InappbillingModulePrototype gives scripts.
 */
public class InappbillingModule extends KrollModule
{
	private static final String TAG = "InappbillingModule";

	private static final String ON_BIND_EVENT = "onBind";
	private static final String ON_CONNECT_EVENT = "onConnect";
	private static final String RESPONSE_EVENT = "response";
	private static final String NOTIFY_EVENT = "inappnotify";
	private static final String PURCHASE_STATE_CHANGED_EVENT = "purchasestatechanged";

	// Bind results
	private static final int SUCCESS = 0;
	private static final int FAILED = 1;
	/**
	 * These are sent as the result field of onBind. SECEXCEPTION has the same value 2 as
	 * RESULT_SERVICE_UNAVAILABLE, but the latter appears only in answers from sendRequest.
	 */
	private static final int SECEXCEPTION = 2;
	// Request results
	private static final int RESULT_SERVICE_UNAVAILABLE = 2;
	private static final int RESULT_ERROR = 6;
	// Purchase state results
	private static final int SIGNATURE_VERIFIED = 0;
	/**
	 * These are the results of verifyPurchase, carried in the result field of
	 * purchasestatechanged. verifyPurchase checks the key first, then null data, then the
	 * signature, then the nonce.
	 */
	private static final int NULL_DATA = 1;
	private static final int SIGNATURE_ERROR = 2;
	private static final int UNKNOWN_NONCE = 3;
	private static final int PUBLIC_KEY_NULL = 4;

	private static final String BILLING_PACKAGE = "com.android.vending";
	private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	private static final String RESPONSE_CODE_ACTION = "com.android.vending.billing.RESPONSE_CODE";
	private static final String IN_APP_NOTIFY_ACTION = "com.android.vending.billing.IN_APP_NOTIFY";
	private static final String PURCHASE_STATE_CHANGED_ACTION = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	/**
	 * Holds nonces that were sent but not yet matched by a verified purchase. A nonce is removed
	 * on its first match, so a purchase repeated with the same nonce gives UNKNOWN_NONCE.
	 */
	private final HashSet<Long> nonces = new HashSet<Long>();
	private final SecureRandom random = new SecureRandom();
	private IMarketBillingService service;
	private String publicKey;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			// asInterface gives a Proxy here when the service runs in another process. Only after
			// this assignment can sendRequest reach the service.
			service = IMarketBillingService.Stub.asInterface(binder);
			fireEvent(ON_CONNECT_EVENT, new HashMap<String, Object>());
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Later requests answer RESULT_SERVICE_UNAVAILABLE until onServiceConnected runs
			// again.
			service = null;
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			HashMap<String, Object> event = new HashMap<String, Object>();
			String action = intent.getAction();
			if (RESPONSE_CODE_ACTION.equals(action)) {
				// Missing extras fall back to request id -1 and RESULT_ERROR, so the event always
				// carries both fields.
				event.put("requestId", intent.getLongExtra("request_id", -1));
				event.put("responseCode", intent.getIntExtra("response_code", RESULT_ERROR));
				fireEvent(RESPONSE_EVENT, event);
			} else if (IN_APP_NOTIFY_ACTION.equals(action)) {
				event.put("notificationId", intent.getStringExtra("notification_id"));
				fireEvent(NOTIFY_EVENT, event);
			} else {
				// Any other action can only be PURCHASE_STATE_CHANGED, the one left in the filter.
				// Missing extras give null data, which verifyPurchase reports as NULL_DATA if a
				// key is set.
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				event.put("signedData", signedData);
				event.put("signature", signature);
				event.put("result", verifyPurchase(signedData, signature));
				fireEvent(PURCHASE_STATE_CHANGED_EVENT, event);
			}
		}
	};

	public void setPublicKey(String publicKey)
	{
		this.publicKey = publicKey;
	}

	/**
	 * Listens for the store's broadcasts and binds to its billing service.
	 */
	public void startBillingService()
	{
		Context context = TiApplication.getInstance();
		IntentFilter filter = new IntentFilter(RESPONSE_CODE_ACTION);
		filter.addAction(IN_APP_NOTIFY_ACTION);
		filter.addAction(PURCHASE_STATE_CHANGED_ACTION);
		// The receiver is exported because the store's broadcasts come from another package.
		context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		int result;
		try {
			Intent intent = new Intent(BIND_ACTION).setPackage(BILLING_PACKAGE);
			// A false return means no service answered the action in that package. onBind then
			// reports FAILED, and no onConnect follows.
			result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE) ? SUCCESS : FAILED;
		} catch (SecurityException e) {
			Log.e(TAG, "Not allowed to bind to the billing service", e);
			result = SECEXCEPTION;
		}
		HashMap<String, Object> event = new HashMap<String, Object>();
		event.put("result", result);
		// onBind only reports whether binding started; requests can reach the service only after
		// onConnect.
		fireEvent(ON_BIND_EVENT, event);
	}

	public HashMap checkBillingSupported(String itemType)
	{
		Bundle request = makeRequest("CHECK_BILLING_SUPPORTED");
		// Without an itemType, the request carries no ITEM_TYPE key.
		if (itemType != null) {
			request.putString("ITEM_TYPE", itemType);
		}
		return sendRequest(request);
	}

	public HashMap requestPurchase(HashMap args)
	{
		Bundle request = makeRequest("REQUEST_PURCHASE");
		// A missing productId is sent as a null ITEM_ID rather than rejected here; the service
		// decides the response code.
		request.putString("ITEM_ID", (String) args.get("productId"));
		if (args.get("developerPayload") != null) {
			request.putString("DEVELOPER_PAYLOAD", (String) args.get("developerPayload"));
		}
		if (args.get("itemType") != null) {
			request.putString("ITEM_TYPE", (String) args.get("itemType"));
		}
		return sendRequest(request);
	}

	public HashMap restoreTransactions()
	{
		Bundle request = makeRequest("RESTORE_TRANSACTIONS");
		// The nonce is recorded before sending, so verifyPurchase can match it when the purchase
		// broadcast arrives.
		request.putLong("NONCE", newNonce());
		return sendRequest(request);
	}

	public HashMap getPurchaseInformation(HashMap args)
	{
		Bundle request = makeRequest("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", newNonce());
		// notifyIds gives null when the script passes no notificationIds.
		request.putStringArray("NOTIFY_IDS", notifyIds(args));
		return sendRequest(request);
	}

	public HashMap confirmNotifications(HashMap args)
	{
		Bundle request = makeRequest("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", notifyIds(args));
		return sendRequest(request);
	}

	private Bundle makeRequest(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 2);
		request.putString("PACKAGE_NAME", TiApplication.getInstance().getPackageName());
		return request;
	}

	/**
	 * Gives {responseCode, requestId} of the service's answer, and sends a purchase intent that it
	 * holds.
	 */
	private HashMap<String, Object> sendRequest(Bundle request)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		// Before onConnect there is no remote call: the answer has responseCode 2 and no
		// requestId.
		if (service == null) {
			result.put("responseCode", RESULT_SERVICE_UNAVAILABLE);
			return result;
		}
		try {
			Bundle response = service.sendBillingRequest(request);
			result.put("responseCode", response.getInt("RESPONSE_CODE"));
			result.put("requestId", response.getLong("REQUEST_ID"));
			// When the answer holds a purchase intent, it is sent at once with an empty fill-in
			// Intent; what it opens is up to the store.
			PendingIntent purchaseIntent = response.getParcelable("PURCHASE_INTENT");
			if (purchaseIntent != null) {
				purchaseIntent.send(TiApplication.getInstance(), 0, new Intent());
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Billing request failed", e);
			// requestId stays absent because the call never returned a response.
			result.put("responseCode", RESULT_ERROR);
		} catch (PendingIntent.CanceledException e) {
			// A canceled intent leaves the response code and request id already stored in the
			// result.
			Log.e(TAG, "Purchase intent was canceled", e);
		}
		return result;
	}

	private long newNonce()
	{
		long nonce = random.nextLong();
		nonces.add(nonce);
		return nonce;
	}

	private static String[] notifyIds(HashMap args)
	{
		// A script's array arrives as Object[], and each element becomes its string form, so
		// ['n1', 2] becomes {"n1", "2"}.
		Object[] ids = (Object[]) args.get("notificationIds");
		if (ids == null) {
			return null;
		}
		String[] result = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = String.valueOf(ids[i]);
		}
		return result;
	}

	/**
	 * Checks the store's signature of the purchase data (SHA1withRSA, the public key Base64 X.509)
	 * and that its nonce is one this module sent.
	 */
	private int verifyPurchase(String signedData, String signature)
	{
		// The key is checked first, so without a key even null data reports PUBLIC_KEY_NULL.
		if (publicKey == null) {
			return PUBLIC_KEY_NULL;
		}
		if (signedData == null) {
			return NULL_DATA;
		}
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(signedData.getBytes("UTF-8"));
			if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return SIGNATURE_ERROR;
			}
			// A missing nonce reads as 0 through optLong. For {"nonce":1} when 1 was never
			// recorded, the result is UNKNOWN_NONCE.
			return nonces.remove(new JSONObject(signedData).optLong("nonce")) ? SIGNATURE_VERIFIED : UNKNOWN_NONCE;
		} catch (Exception e) {
			Log.e(TAG, "Purchase signature does not verify", e);
			return SIGNATURE_ERROR;
		}
	}
}
