/*
 * Drives the billing module through scripts under Robolectric. LISTEN records each event as its
 * name followed by its non-null fields, and the tests compare these records and the request
 * answers with fixed strings. One test binds the stub store service through a real binder path.
 * One makes binding fail both ways. One sends the store's broadcasts directly, without any
 * service.
 */
package de.fenlenix.suk001;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IInterface;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.appcelerator.kroll.KrollRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InappbillingModuleTest
{
	private static final String PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	// Each event the script hears, as its name and the fields it carries.
	private static final String LISTEN = "var b = require('ti.inappbilling'), events = [];\n"
		+ "[b.ON_BIND_EVENT, b.ON_CONNECT_EVENT, b.RESPONSE_EVENT, b.NOTIFY_EVENT, b.PURCHASE_STATE_CHANGED_EVENT]"
		+ ".forEach(function (name) { b.addEventListener(name, function (e) {\n"
		+ "  events.push([name, e.result, e.requestId, e.responseCode, e.notificationId, e.signedData]"
		+ ".filter(function (v) { return v != null; }).join(' '));\n"
		+ "}); });\n";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * All scripts share one runtime, so b and events from LISTEN stay visible to later runs within
	 * a test.
	 */
	private static Object run(String script)
	{
		return KrollRuntime.getInstance().runModule(script, "test.js");
	}

	@Test
	public void storeAnswersEachRequestAndLeavesThePurchaseUnpaid()
	{
		// The store's service lives in another process, so the module reaches it through the binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService() {
				@Override
				public IInterface queryLocalInterface(String descriptor)
				{
					// Returning null makes asInterface build a Proxy, so the request Bundles pass
					// through Parcels as in a remote call.
					return null;
				}
			});
		run(LISTEN + "b.startBillingService();");
		// Idling the main looper delivers the service connection, so onConnect fires before any
		// request is sent.
		shadowOf(Looper.getMainLooper()).idle();
		Object answers = run("[b.RESULT_OK, b.RESULT_USER_CANCELED, b.RESULT_DEVELOPER_ERROR, b.ITEM_TYPE_INAPP]"
			+ ".join() + ' | ' + events.join() + ' | ' + [b.checkBillingSupported(b.ITEM_TYPE_INAPP),"
			+ " b.requestPurchase({productId: 'sample', developerPayload: 'p'}), b.requestPurchase({}),"
			+ " b.restoreTransactions(), b.getPurchaseInformation({notificationIds: ['n1']}),"
			+ " b.confirmNotifications({notificationIds: ['n1']})]"
			+ ".map(function (r) { return r.responseCode + '/' + r.requestId; }).join()");
		// The stub numbers request ids 1 to 6. The purchase with a productId is user-canceled (1),
		// the one without an ITEM_ID gets developer error (5), and the other requests succeed (0).
		assertEquals("0,1,5,inapp | onBind 0,onConnect | 0/1,1/2,5/3,0/4,0/5,0/6", answers);
	}

	@Test
	public void withoutTheServiceBindFailsAndRequestsAreUnavailable()
	{
		// An unbindable action makes bindService return false, giving onBind 1. The second start
		// throws SecurityException, giving onBind 2.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		run(LISTEN + "b.startBillingService();");
		shadowOf(app).setThrowInBindService(new SecurityException("not allowed"));
		run("b.startBillingService();");
		shadowOf(Looper.getMainLooper()).idle();
		// checkBillingSupported answers 2 because the service is null. requestPurchase with no
		// argument fails with an argument-count error before the module runs.
		assertEquals("onBind 1,onBind 2 | 2 | java.lang.IllegalArgumentException:"
			+ " requestPurchase: Invalid number of arguments. Expected 1 but got 0",
			run("events.join() + ' | ' + b.checkBillingSupported().responseCode + ' | '"
				+ " + (function () { try { b.requestPurchase(); } catch (e) { return e.message; } })()"));
	}

	@Test
	public void storeBroadcastsReachTheListenersAndPurchasesAreChecked()
	{
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		run(LISTEN + "b.startBillingService();");
		app.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
			.putExtra("request_id", 7L).putExtra("response_code", 1));
		app.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n1"));
		Intent purchase = new Intent(PURCHASE_STATE_CHANGED)
			.putExtra("inapp_signed_data", "{\"nonce\":1}").putExtra("inapp_signature", "c2lnbmF0dXJl");
		app.sendBroadcast(purchase);
		// Idling delivers the broadcasts queued so far, in the order they were sent.
		shadowOf(Looper.getMainLooper()).idle();
		// Before the key is set, the purchase gives 4 (PUBLIC_KEY_NULL). After it, a broadcast
		// without extras gives 1 (NULL_DATA), and the same purchase gives 2 because this key and
		// signature do not verify.
		run("b.setPublicKey('bm90IGEga2V5');");
		app.sendBroadcast(new Intent(PURCHASE_STATE_CHANGED));
		app.sendBroadcast(purchase);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onBind 1|response 7 1|inappnotify n1|purchasestatechanged 4 {\"nonce\":1}"
			+ "|purchasestatechanged 1|purchasestatechanged 2 {\"nonce\":1}", run("events.join('|')"));
	}
}
