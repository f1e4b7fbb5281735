package com.talsaren.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.util.TalsaRenLemonLanguageManage;

/**
 * 用户中心修改头像：从相册选图
 */
public class TalsaRenWebPersonCenterUploadPic {

	public static final int REQUEST_CODE = 7001;

	// 由网页JS线程调用，选图交给主线程；结果回到activity的onActivityResult
	public static void talsaRenCheckSDcard(Context ctx) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			TalsaRenMyToast.showMessage(ctx, TalsaRenLemonLanguageManage.TalsaRenLanguageManageHaveNoSDcard(ctx));
			return;
		}
		final Activity activity = (Activity) ctx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}
}
