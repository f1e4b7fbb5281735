/*
 * Runs one Google Play purchase. onCreate takes the product id, pay_ext and server id from the
 * launching intent, installs a purchase listener in TalsaRen, and starts the purchase with this
 * activity. When a result arrives, it goes to the game's googleplayv3Listener and the activity
 * finishes.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;

/**
 * google支付v3的界面：从intent取商品信息并发起购买
 */
public class LemonGameGooglePlayV3Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String productId = intent.getStringExtra("productId");
		String pay_ext = intent.getStringExtra("pay_ext");
		String serverId = intent.getStringExtra("serverId");
		// 购买流程通过PURCHASE_LISTENER回调，转给研发的googleplayv3Listener并关闭本界面
		TalsaRen.PURCHASE_LISTENER = new TalsaRen.IPurchaseListener() {
			@Override
			public void onComplete(int code, String data) {
				if (TalsaRen.googleplayv3Listener != null) {
					TalsaRen.googleplayv3Listener.onComplete(code, data);
				}
				// may come on a worker thread (server answer)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		};
		TalsaRen.googleInAppPurchasev3(this, productId, serverId, pay_ext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees the activity result first. Only results it doesn't claim, or any
		// result while mHelper is null, reach the default handling.
		if (TalsaRen.mHelper == null || !TalsaRen.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
