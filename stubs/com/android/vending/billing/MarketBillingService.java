/*
 * Stand-in for the store's billing service (com.android.vending, not rebuilt here): checks each
 * request as the service does and answers unpaid. Only a test hands it to the app.
 */
package com.android.vending.billing;

import java.util.Arrays;
import java.util.List;

import android.os.Bundle;

public class MarketBillingService extends IMarketBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final List<String> METHODS = Arrays.asList("CHECK_BILLING_SUPPORTED", "REQUEST_PURCHASE",
		"RESTORE_TRANSACTIONS", "GET_PURCHASE_INFORMATION", "CONFIRM_NOTIFICATIONS");

	private long lastRequestId;

	@Override
	public Bundle sendBillingRequest(Bundle request)
	{
		String method = request.getString("BILLING_REQUEST");
		int version = request.getInt("API_VERSION");
		boolean needsNotifyIds = "GET_PURCHASE_INFORMATION".equals(method) || "CONFIRM_NOTIFICATIONS".equals(method);
		boolean needsNonce = "GET_PURCHASE_INFORMATION".equals(method) || "RESTORE_TRANSACTIONS".equals(method);
		int responseCode;
		if (!METHODS.contains(method) || version < 1 || version > 2 || request.getString("PACKAGE_NAME") == null
			|| ("REQUEST_PURCHASE".equals(method) && request.getString("ITEM_ID") == null)
			|| (needsNotifyIds && request.getStringArray("NOTIFY_IDS") == null)
			|| (needsNonce && !request.containsKey("NONCE"))) {
			responseCode = RESULT_DEVELOPER_ERROR;
		} else {
			// Nothing is ever paid here: a purchase is canceled and brings no purchase intent.
			responseCode = "REQUEST_PURCHASE".equals(method) ? RESULT_USER_CANCELED : RESULT_OK;
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", responseCode);
		response.putLong("REQUEST_ID", ++lastRequestId);
		return response;
	}
}
