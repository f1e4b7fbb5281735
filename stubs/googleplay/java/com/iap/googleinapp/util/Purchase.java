// Stand-in for Google Play in-app billing (v3 helper): one purchase, read from Google's purchase JSON.
package com.iap.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		// Reads purchaseToken only, whereas the real helper first tries a "token" key and falls
		// back to purchaseToken.
		mToken = o.optString("purchaseToken");
	}

	public String getItemType() { return mItemType; }
	public String getOrderId() { return mOrderId; }
	public String getPackageName() { return mPackageName; }
	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
