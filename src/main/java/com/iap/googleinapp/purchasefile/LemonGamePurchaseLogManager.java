package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 充值日志：写入日志文件并上传到服务器
 */
public class LemonGamePurchaseLogManager {

	private static final String TAG = "LemonGamePurchaseLogManager";
	private static LemonGamePurchaseLogManager instance;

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
			TalsaRenExceptionUtil.handle(e);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				upload(saver);
			}
		}.start();
	}

	// multipart/form-data，一个名为file的文件段
	private void upload(LemonGamePurchaseLogSaveToFile saver) {
		HttpURLConnection conn = null;
		try {
			byte[] body = saver.read();
			String boundary = "----LemonPurchaseLog" + System.currentTimeMillis();
			conn = (HttpURLConnection) new URL(TalsaRen.PURCHASE_LOG_FILE).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ saver.getFile().getName() + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream resp = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					resp.write(buf, 0, n);
				}
				in.close();
			}
			TalsaRenLogUtil.i(TAG, "purchase log upload " + code + ":" + resp.toString("UTF-8"));
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
