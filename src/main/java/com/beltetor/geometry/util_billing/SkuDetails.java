package com.beltetor.geometry.util_billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the store's catalogue, read from the JSON the store sends in its details list.
 */
public class SkuDetails {
	private String mSku;
	private String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
