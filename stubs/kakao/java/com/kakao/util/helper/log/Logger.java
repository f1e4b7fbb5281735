// Stand-in for Kakao's Android SDK (a sign-in service): its logger.
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
	private static final String TAG = "KakaoSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
