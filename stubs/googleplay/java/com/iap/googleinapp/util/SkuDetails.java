// Stand-in for Google Play in-app billing (v3 helper): a product's store listing, read from Google's details JSON.
package com.iap.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String mJson;
	private final String mSku;
	private final String mType;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mJson = jsonSkuDetails;
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() { return mSku; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }

	// "SkuDetails:" (11 characters) then the details JSON
	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
