/*
 * Sets up TalsaRen.TalsaRenHandler, a shared static Handler to which other code posts work by
 * message code. checkHandler makes a plain handler on the calling thread, while
 * TalsaRen_HandlerManage makes a main-looper one that dismisses popups and dialogs, shows notices,
 * version prompts, login and the float view, runs WebView JavaScript and prepares ad and tracking
 * ids. Each fills the field only when it is null, so whichever runs first decides which handler is
 * used.
 */
package com.talsaren.android.ad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerLib;
import com.floatview.TalsaRenMyfloatView;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.webview.TalsaRenWebviewPersonCenter;
import com.quavoto.kakao.TalsaRenKakaoLogin;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.sqlite.TalsaRenDBHelper;
import com.unionconfig.TalsaRenUnionConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class TalsaRenHandlerManage {
	private static String TAG = "TalsaRenHandlerManage";
	/**
	 * new Handler() binds to the calling thread's Looper and throws when that thread has none; the
	 * exception is then reported and the field is left null.
	 */
	static void  checkHandler() {
		try {
			if (TalsaRen.TalsaRenHandler == null) {
				TalsaRen.TalsaRenHandler = new Handler();
			}
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			if (TalsaRen.TalsaRenHandler != null) {
				TalsaRen.TalsaRenHandler = null;
		
			}
		}
	}
	/**
	 * The context from the call that installs the handler is captured and reused by codes 6 and
	 * 101; later calls change nothing.
	 */
	public static void TalsaRen_HandlerManage(final Context context){
		if (TalsaRen.TalsaRenHandler == null) {
			TalsaRen.TalsaRenHandler =  new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						// Codes 1 and 2 expect msg.obj to be the PopupWindow or Dialog to dismiss,
						// so sender and code must agree on the type.
						PopupWindow popup = (PopupWindow)msg.obj;
						popup.dismiss();
						break;
					case 2:
						Dialog dialog = (Dialog)msg.obj;
						dialog.dismiss();
						break;
					case 6:
						if (TalsaRenAdstrack.latest_version != null) {
							TalsaRenLemonVersionManage.talsaRenVersionManage(context, TalsaRenAdstrack.latest_version);
						}
						break;
						//case 7为公告的显示
					case 7:
						Context NoticeCtx = (Context)msg.obj;
						TalsaRen.lemonNotice(NoticeCtx);
						break;
					case 8:
						Context ctx = (Context)msg.obj;
						TalsaRenKakaoLogin.KakaoLoginSDK(ctx,TalsaRenKakaoLogin.Kakao_Listener);
						break;
					case 10:
						// Code 10 expects a map with keys serverId, ctx and idArrayList; any old
						// float view is removed first, and the new one is shown only if ctx is
						// non-null and its Activity is not finishing.
						HashMap<String,Object> floatViewMap = (HashMap<String, Object>) msg.obj;
						String serverId = (String) floatViewMap.get("serverId");
						Context floatctx = (Context) floatViewMap.get("ctx");
						ArrayList<Integer> idArrayList = (ArrayList<Integer>) floatViewMap.get("idArrayList");
						if (TalsaRen.floatView != null && floatctx != null) {
							TalsaRen.floatView.removeView();
							TalsaRen.floatView = null;
						}
						if (floatctx != null && !((Activity)floatctx).isFinishing()) {
							TalsaRen.floatView = new TalsaRenMyfloatView(floatctx,serverId,idArrayList);
							TalsaRen.floatView.show(floatctx);
						}
						break;
					case 11:
						Activity obj = (Activity) msg.obj;
						TalsaRenLogUtil.i(TAG, "floatview进入移除方法");
						if(TalsaRen.floatView!=null){
							TalsaRenLogUtil.i(TAG, "floatview开始移除");
							TalsaRen.floatView.removeView();
							TalsaRen.floatView = null;
						}
						break;
					case 12:
						TalsaRenLogUtil.i(TAG, "webview js我进来了...");
						// With funcJs f, imageLink a and Image_name b, this loads
						// javascript:f('a','b') in the shared WebView.
						TalsaRenWebviewPersonCenter.mWebView.loadUrl("javascript:"+TalsaRenWebviewPersonCenter.funcJs + "('" + TalsaRenWebviewPersonCenter.imageLink + "','"+TalsaRenWebviewPersonCenter.Image_name+"')");
						TalsaRenLogUtil.i(TAG, "javascript:"+TalsaRenWebviewPersonCenter.funcJs + "('" + TalsaRenWebviewPersonCenter.imageLink + "','"+TalsaRenWebviewPersonCenter.Image_name+"')");
						break;
					case 101://开启appsflyer
						// The key is read from the database only when unset and isHaveColumn
						// returns false for this segment and channel; that row's number1 becomes
						// the key.
						if (TalsaRenAdstrack.devKey == null) {
							if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment,TalsaRenUnionConfig.appsFlyer_channel)) {
								HashMap<String, Object> appsflyerMap = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment,TalsaRenUnionConfig.appsFlyer_channel);
								TalsaRenAdstrack.devKey = appsflyerMap.get("number1").toString();
								TalsaRenLogUtil.i(TAG, "从数据库取appsflyer数据："+appsflyerMap.get("number1").toString());
							}
						}
						TalsaRenLogUtil.i(TAG, "Appsflyer启动");
						// Device ids and settings go to the AppsFlyer instance before
						// startTracking so they are set when tracking begins.
						AppsFlyerLib.getInstance().setImeiData(TalsaRenUtil.getLocalDeviceId(context));
						AppsFlyerLib.getInstance().setAndroidIdData(TalsaRenUtil.getLocalAndroidId(context));
						AppsFlyerLib.getInstance().setGCMProjectNumber("1234567890");
						AppsFlyerLib.getInstance().setCurrencyCode("KRW");
						AppsFlyerLib.getInstance().startTracking((Application)context.getApplicationContext(), TalsaRenAdstrack.devKey);
						break;
					case 102:// chartboost_oncreate
						// Same fallback as code 101, filling AppId from number1 and AppSignature
						// from number2; the signature is masked in the log.
						if (TalsaRenAdstrack.AppId == null) {
							//sql语句
							if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment,TalsaRenUnionConfig.chartboost_channel)) {
								HashMap<String, Object> chartboostMap = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment,TalsaRenUnionConfig.chartboost_channel);
								TalsaRenAdstrack.AppId = chartboostMap.get("number1").toString();
								TalsaRenAdstrack.AppSignature = chartboostMap.get("number2").toString();
								TalsaRenLogUtil.i(TAG, "从数据库取chartboost数据appId："+chartboostMap.get("number1").toString());
								TalsaRenLogUtil.i(TAG, "从数据库取chartboost数据AppSignature："+"***");
							}
						}
						TalsaRenLogUtil.i(TAG, "chartboost_oncreate");
						TalsaRenLogUtil.i(TAG, "chartboost_thread_create:"+Thread.currentThread().getName());
						break;
					case 104://开启inmobi广告
						// Unlike codes 101 and 102, this lookup is wrapped so a database or
						// missing-value error is reported instead of escaping handleMessage.
						try {
							if (TalsaRenAdstrack.inmobi_AppId == null) {
								//sql语句
								if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment,TalsaRenUnionConfig.inmobi_channel)) {
									HashMap<String, Object> Inmobi_Map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.inmobi_channel);
									TalsaRenAdstrack.inmobi_AppId = Inmobi_Map.get("number1").toString();//获取相对应的ID值
									TalsaRenLogUtil.i(TAG, "从数据库取inmobi数据："+Inmobi_Map.get("number1").toString());
								}
							}
							TalsaRenLogUtil.i(TAG, "inmobi广告开始");
						} catch (Exception e) {
							TalsaRenExceptionUtil.handle(e);
						}
						break;
					}
				}
				
			};
		}
		
	}
}
