package com.talsaren.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示框：可在任意线程调用，统一在主线程显示
 */
public class TalsaRenMyToast {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showMessage(final Context ctx, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
