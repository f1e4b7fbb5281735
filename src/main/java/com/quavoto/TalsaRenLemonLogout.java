/*
 * Logs out locally by clearing the user id, token and login data held in TalsaRen, then reports
 * code 0; no request is sent.
 */
package com.quavoto;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/**
 * 平台账号注销：清除登录信息
 */
public class TalsaRenLemonLogout {

	public static void logout(Context ctx, TalsaRen.ILogoutListener listener) {
		TalsaRen.LOGIN_AUTH_USERID = null;
		TalsaRen.LOGIN_AUTH_TOKEN = null;
		TalsaRen.LOGIN_AUTH_DATA = null;
		listener.onComplete(0, "logout");
	}
}
