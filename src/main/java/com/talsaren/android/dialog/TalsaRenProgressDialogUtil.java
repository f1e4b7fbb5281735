package com.talsaren.android.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载进度框：可在任意线程调用，统一在主线程操作
 */
public class TalsaRenProgressDialogUtil {

	private static final TalsaRenProgressDialogUtil instance = new TalsaRenProgressDialogUtil();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public static TalsaRenProgressDialogUtil getInstance() {
		return instance;
	}

	public void startProgressDialog(final Context ctx) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
					return;
				}
				dialog = new ProgressDialog(ctx);
				dialog.setMessage("Loading...");
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	public void stopProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						// 所属窗口已关闭
					}
					dialog = null;
				}
			}
		});
	}
}
