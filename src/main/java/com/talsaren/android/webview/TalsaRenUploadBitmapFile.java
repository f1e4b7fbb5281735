package com.talsaren.android.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;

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
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
					body = TalsaRenUtil.uploadFile(url, name + ".png", "image/png", png.toByteArray());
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
