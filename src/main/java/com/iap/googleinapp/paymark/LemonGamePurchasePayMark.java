package com.iap.googleinapp.paymark;

import android.os.Bundle;

import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * google购买消耗后向服务器打点记录
 */
public class LemonGamePurchasePayMark {

	private static final String TAG = "LemonGamePurchasePayMark";

	public static void talsarenPurchasePayMark(String pay_ext, String amount, String currency, String serverId, Purchase purchase) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("server_id", serverId);
		params.putString("pay_ext", pay_ext);
		params.putString("amount", amount);
		params.putString("currency", currency);
		params.putString("sku", purchase.getSku());
		params.putString("orderId", purchase.getOrderId());
		params.putString("token", purchase.getToken());
		params.putString("package_name", purchase.getPackageName());
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.PAY_MARK, params, "POST", new TalsaRen.IRequestWithoutTicketListener() {
			@Override
			public void onComplete(String data) {
				TalsaRenLogUtil.i(TAG, "pay mark response:" + data);
			}

			@Override
			public void onIOException(IOException ex) {
				TalsaRenLogUtil.i(TAG, "pay mark IOException:" + ex.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				TalsaRenLogUtil.i(TAG, "pay mark FileNotFoundException:" + ex.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				TalsaRenLogUtil.i(TAG, "pay mark MalformedURLException:" + ex.getMessage());
			}
		});
	}
}
