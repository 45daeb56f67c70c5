package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the Play Store's In-app Billing service (version 3): one store in the process that
 * answers unpaid. Billing is supported, it sells give_1..3 at a price, nothing is owned, and its
 * purchase screen (BuyActivity) comes back cancelled. Only a test's own call to own() makes a SKU
 * owned; consuming the purchase ends that. Having no private key for the app's public key, it signs
 * nothing, so the app refuses every purchase it reports.
 */
public class InAppBillingStore implements IInAppBillingService {
	static final InAppBillingStore STORE = new InAppBillingStore();

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, String> prices = new LinkedHashMap<String, String>();
	static {
		prices.put("give_1", "$0.99");
		prices.put("give_2", "$2.99");
		prices.put("give_3", "$4.99");
	}

	// purchase token -> SKU
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();
	private static int orders = 0;

	/**
	 * Test only: the player owns sku, as after a purchase made elsewhere. Returns its purchase token.
	 */
	public static String own(String sku) {
		orders++;
		owned.put("token-" + orders, sku);
		return "token-" + orders;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				if (prices.containsKey(sku))
					details.add(new JSONObject().put("productId", sku).put("type", type)
							.put("price", prices.get(sku)).put("title", sku).toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		if (!prices.containsKey(sku)) {
			b.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return b;
		}
		Context context = ActivityThread.currentApplication();
		Intent buy = new Intent(context, BuyActivity.class);
		buy.putExtra("sku", sku);
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	/**
	 * Ignores type and continuationToken: owned SKUs come back for any type, in one page, whereas
	 * the Play service lists purchases by type.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		// No private key here: every purchase goes with an empty signature, which never verifies.
		ArrayList<String> signatures = new ArrayList<String>();
		try {
			for (Map.Entry<String, String> e : owned.entrySet()) {
				signatures.add("");
				// The payload is always empty here, while the Play service echoes the
				// developerPayload given to getBuyIntent.
				data.add(new JSONObject().put("orderId", e.getKey()).put("packageName", packageName)
						.put("productId", e.getValue()).put("purchaseState", 0)
						.put("developerPayload", "").put("purchaseToken", e.getKey()).toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
