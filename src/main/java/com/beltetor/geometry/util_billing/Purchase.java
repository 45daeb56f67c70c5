package com.beltetor.geometry.util_billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reports, read from its purchase data JSON.
 */
public class Purchase {
	private String mSku;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;

	public Purchase(String json) throws JSONException {
		mOriginalJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo: " + mOriginalJson;
	}
}
