/*
 * Asks the platform server to check a Google purchase with Google again. It posts the user id,
 * game id, sku, package name and purchase token, and the answer goes to a
 * TalsaRenLogRequestListener.
 */
package com.iap.googleinapp.googleverify;

import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogRequestListener;

/**
 * google购买服务器确认失败后，请服务器向google再次验证
 */
public class LemonGameGooglePurchaseVerify {

	private static final String TAG = "LemonGameGooglePurchaseVerify";

	/**
	 * This is a static method, not a constructor, even though it shares the class name: it has a
	 * void return type.
	 */
	public static void LemonGameGooglePurchaseVerify(String sku, String packageName, String token) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("sku", sku);
		params.putString("package_name", packageName);
		params.putString("token", token);
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.Google_Verify, params, "POST", new TalsaRenLogRequestListener(TAG, "google verify"));
	}
}
