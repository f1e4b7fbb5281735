/*
 * Asks the platform server to record a consumed Google purchase. It sends the game-side pay_ext,
 * amount, currency and server id together with the purchase's sku, order id, token and package
 * name.
 */
package com.iap.googleinapp.paymark;

import android.os.Bundle;

import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogRequestListener;

/**
 * google购买消耗后向服务器打点记录
 */
public class LemonGamePurchasePayMark {

	private static final String TAG = "LemonGamePurchasePayMark";

	public static void talsarenPurchasePayMark(String pay_ext, String amount, String currency, String serverId, Purchase purchase) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		// The login token is sent under the name "sign".
		params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("server_id", serverId);
		params.putString("pay_ext", pay_ext);
		params.putString("amount", amount);
		params.putString("currency", currency);
		// purchase is dereferenced from here on, so it must not be null.
		params.putString("sku", purchase.getSku());
		params.putString("orderId", purchase.getOrderId());
		params.putString("token", purchase.getToken());
		params.putString("package_name", purchase.getPackageName());
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.PAY_MARK, params, "POST", new TalsaRenLogRequestListener(TAG, "pay mark"));
	}
}
