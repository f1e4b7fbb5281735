package com.talsaren.android.utils;

import android.util.Log;

/**
 * SDK异常统一处理：记录日志
 */
public class TalsaRenExceptionUtil {

	public static void handle(Exception e) {
		Log.e("TalsaRenException", String.valueOf(e), e);
	}
}
