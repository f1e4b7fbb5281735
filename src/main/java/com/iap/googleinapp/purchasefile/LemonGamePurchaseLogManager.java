/*
 * Keeps a local record of each purchase and sends it to the server. TalsaRenPurchaseLogManage
 * writes one JSON line through LemonGamePurchaseLogSaveToFile, then a new thread uploads the
 * file's whole content. Saving only appends, so each upload carries every line saved so far.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

/**
 * 充值日志：写入日志文件并上传到服务器
 */
public class LemonGamePurchaseLogManager {

	private static final String TAG = "LemonGamePurchaseLogManager";
	private static LemonGamePurchaseLogManager instance;

	/**
	 * ctx isn't used here; one shared instance is created on first call, under the class lock.
	 */
	public static synchronized LemonGamePurchaseLogManager getInsatnce(Context ctx) {
		if (instance == null) {
			instance = new LemonGamePurchaseLogManager();
		}
		return instance;
	}

	public void TalsaRenPurchaseLogManage(Context ctx, String pay_ext, String amount, String currency, String serverId,
			String sku, String packageName, String orderId, String token) {
		final LemonGamePurchaseLogSaveToFile saver = LemonGamePurchaseLogSaveToFile.getInsatnce(ctx);
		try {
			// 一行一个JSON对象
			JSONObject line = new JSONObject();
			line.put("time", System.currentTimeMillis());
			line.put("uid", TalsaRen.LOGIN_AUTH_USERID);
			line.put("pay_ext", pay_ext);
			line.put("amount", amount);
			line.put("currency", currency);
			line.put("server_id", serverId);
			line.put("sku", sku);
			line.put("package_name", packageName);
			line.put("orderId", orderId);
			line.put("token", token);
			saver.save(line.toString());
		} catch (Exception e) {
			// A failed build or save also skips the upload, so no upload starts for a purchase
			// that wasn't written.
			TalsaRenExceptionUtil.handle(e);
			return;
		}
		// The upload runs off the calling thread. Failures there go to TalsaRenExceptionUtil and
		// are not retried.
		new Thread() {
			@Override
			public void run() {
				upload(saver);
			}
		}.start();
	}

	private void upload(LemonGamePurchaseLogSaveToFile saver) {
		try {
			// The file's own name is sent as the upload name, with text/plain as the content type.
			String resp = TalsaRenUtil.uploadFile(TalsaRen.PURCHASE_LOG_FILE, saver.getFile().getName(), "text/plain", saver.read());
			TalsaRenLogUtil.i(TAG, "purchase log upload:" + resp);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
	}
}
