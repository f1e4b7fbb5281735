/*
 * Reports an "open" event from adInit and a "login" event from adLogin to the platform's event-log
 * endpoint. Both go through addEventLog, which reads the user, game and union ids from TalsaRen's
 * static fields at call time.
 */
package com.iap;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogRequestListener;

/**
 * 向平台上报打开游戏和登录事件
 */
public class LemonGameADPurchase {
	private static final String TAG = "LemonGameADPurchase";

	public static void adInit(Context ctx) {
		addEventLog(ctx, "open");
	}

	public static void adLogin(Context ctx) {
		addEventLog(ctx, "login");
	}

	private static void addEventLog(Context ctx, String event) {
		Bundle parameters = new Bundle();
		parameters.putString("event", event);
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		String udid = TalsaRenUtil.getLocalDeviceId(ctx);
		// The MAC address is used when no device id is available.
		parameters.putString("udid", udid != null ? udid : TalsaRenUtil.getLocalMacAddress(ctx));
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.ADD_EVENT_LOG, parameters, "POST",
				new TalsaRenLogRequestListener(TAG, event));
	}
}
