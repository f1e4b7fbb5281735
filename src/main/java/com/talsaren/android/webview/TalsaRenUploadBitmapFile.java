package com.talsaren.android.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 以multipart/form-data上传图片（字段file，文件名name.png）
 */
public class TalsaRenUploadBitmapFile {

	private static final String TAG = "TalsaRenUploadBitmapFile";

	public static void asyncRequestUpload(Context ctx, final String url, final Bitmap bitmap, final String name,
			final TalsaRen.IRequestUploadFbListener listener) {
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					String boundary = "----TalsaRen" + System.currentTimeMillis();
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ name + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
					png.writeTo(out);
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();

					InputStream in = conn.getInputStream();
					ByteArrayOutputStream resp = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						resp.write(buf, 0, n);
					}
					in.close();
					conn.disconnect();
					body = resp.toString("UTF-8");
				} catch (Exception e) {
					// 与服务器失败的应答同样的形式
					TalsaRenLogUtil.i(TAG, "upload error:" + e.getMessage());
					body = "{\"code\":\"-1\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
				}
				listener.onComplete(body);
			}
		}.start();
	}
}
