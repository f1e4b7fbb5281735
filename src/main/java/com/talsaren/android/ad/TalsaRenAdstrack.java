package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.cache.TalsaRenCache;
import com.talsaren.android.utils.TalsaRenLogRequestListener;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.TalsaRenUnionConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告行为上报，并从平台取SDK配置（广告key、支付配置、版本、加密通道开关）
 */
public class TalsaRenAdstrack {
	private static final String TAG = "TalsaRenAdstrack";

	public static String AdId_fb;			/* facebook广告id */
	public static String AppId;				/* chartboost */
	public static String AppSignature;		/* chartboost */
	public static int LemonRsaORNot = 0;	/* 1为加密通道 */
	public static String TstoreAppId;
	public static String Tstore_Pay_Environment;
	public static String devKey;			/* appsflyer */
	public static String google_play_key;
	public static String inmobi_AppId;
	public static String kakao_event_code = "";
	public static String kakao_user_id;
	public static String latest_version;
	public static String down_url;

	private static Bundle params(Context ctx, String gameId, String unionId, String actionName) {
		Bundle parameters = new Bundle();
		parameters.putString("product_id", gameId);
		parameters.putString("union_id", unionId);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("action_name", actionName);
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		String udid = TalsaRenUtil.getLocalDeviceId(ctx);
		parameters.putString("udid", udid != null ? udid : TalsaRenUtil.getLocalMacAddress(ctx));
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("android_id", TalsaRenUtil.getLocalAndroidId(ctx));
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("client_version", TalsaRen.ClientVersion);
		parameters.putString("v", "Android2.0.0");
		return parameters;
	}

	/** 上报打开游戏并取配置，结果交给初始化监听 */
	public static void initGet_adsTrack(final Context ctx, String gameId, String unionId, String actionName,
			final TalsaRen.IInitCallbackListener listener) {
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.ADS_CONFIGURATION, params(ctx, gameId, unionId, actionName), "POST",
				new TalsaRen.IRequestWithoutTicketListener() {
					@Override
					public void onComplete(String resp) {
						TalsaRenLogUtil.i(TAG, "config:" + resp);
						try {
							JSONObject json = new JSONObject(resp);
							int code = json.getInt("code");
							if (code == 0) {
								apply(ctx, json.getJSONObject("data"));
							}
							listener.onComplete(code, json.optString("message"));
						} catch (JSONException e) {
							listener.onComplete(-1, e.getMessage());
						}
					}

					@Override
					public void onIOException(IOException ex) {
						listener.onComplete(-2, ex.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						listener.onComplete(-3, ex.getMessage());
					}

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						listener.onComplete(-4, ex.getMessage());
					}
				});
	}

	private static String value(JSONObject data, String key) {
		String value = data.optString(key);
		return TextUtils.isEmpty(value) ? null : value;
	}

	private static void send(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** 取出配置：保存广告key，发出对应的handler消息 */
	static void apply(Context ctx, JSONObject data) {
		LemonRsaORNot = data.optInt("LemonRsaORNot", 0);
		latest_version = value(data, "latest_version");
		down_url = value(data, "down_url");
		kakao_event_code = data.optString("kakao_event_code");
		google_play_key = value(data, "google_play_key");
		devKey = value(data, "devKey");
		AppId = value(data, "AppId");
		AppSignature = value(data, "AppSignature");
		inmobi_AppId = value(data, "inmobi_AppId");
		AdId_fb = value(data, "AdId_fb");
		TstoreAppId = value(data, "TstoreAppId");
		Tstore_Pay_Environment = value(data, "Tstore_Pay_Environment");

		String segment = TalsaRenUnionConfig.segment;
		if (google_play_key != null) {
			TalsaRen.db.saveUnionConfig(segment, TalsaRenUnionConfig.googleplay_channel, google_play_key, "");
		}
		if (devKey != null) {
			TalsaRen.db.saveUnionConfig(segment, TalsaRenUnionConfig.appsFlyer_channel, devKey, "");
			send(TalsaRen.TalsaRenHandler, 101);
		}
		if (AppId != null) {
			TalsaRen.db.saveUnionConfig(segment, TalsaRenUnionConfig.chartboost_channel, AppId, AppSignature);
			send(TalsaRen.TalsaRenHandler, 102);
			send(TalsaRen.TalsaRenHandlerStart, 103);
		}
		if (inmobi_AppId != null) {
			TalsaRen.db.saveUnionConfig(segment, TalsaRenUnionConfig.inmobi_channel, inmobi_AppId, "");
			send(TalsaRen.TalsaRenHandler, 104);
		}
		if (AdId_fb != null) {
			send(TalsaRen.TalsaRenHandlerResume, 106);
		}
		TalsaRenCache cache = TalsaRenCache.get(ctx);
		if (TstoreAppId != null) {
			cache.put(TalsaRenUnionConfig.TstoreAppID_Channel, TstoreAppId);
		}
		if (Tstore_Pay_Environment != null) {
			cache.put(TalsaRenUnionConfig.TstoreEnvironment_channel, Tstore_Pay_Environment);
		}
		if (latest_version != null) {
			send(TalsaRen.TalsaRenHandler, 6);
		}
	}

	/** 注册类行为上报 */
	public static void get_adsTrack(Context ctx, String gameId, String unionId, String actionName) {
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.ADS_CONFIGURATION, params(ctx, gameId, unionId, actionName), "POST",
				new TalsaRenLogRequestListener(TAG, "adsTrack"));
	}
}
