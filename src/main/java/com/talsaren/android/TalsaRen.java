/*
 * Static entry point for a game SDK, called by the host game. init reads the game id and version
 * from the manifest, loads the URL set, opens the local database, starts the main handler and ad
 * tracking, and asks for the Google advertising id. Host activities forward their lifecycle calls
 * to the lemonSDKon* methods, which build or clear handlers, hide and rebuild the float view, and
 * release the database and billing helper. Account calls build a Bundle of device and channel
 * fields and send it on a background thread, storing the returned user id and sign in static
 * fields that later purchase and web-page calls read. Google Play purchases run setup, inventory
 * query, consume or new purchase flow, then a server confirmation. All state is static, and db
 * exists only between init and lemonSDKonDestory.
 */
package com.talsaren.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.floatview.TalsaRenMyfloatView;
import com.iap.LemonGameADPurchase;
import com.iap.googleinapp.LemonGameGooglePlayV3Activity;
import com.iap.googleinapp.googleverify.LemonGameGooglePurchaseVerify;
import com.iap.googleinapp.paymark.LemonGamePurchasePayMark;
import com.iap.googleinapp.purchasefile.LemonGamePurchaseLogManager;
import com.iap.googleinapp.purchasefile.LemonGamePurchaseLogSaveToFile;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.iap.tstore.TalsaRenTstorePurchaseActivity;
import com.kakao.auth.Session;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.ad.TalsaRenHandlerManage;
import com.talsaren.android.constant.TalsaRenURLMessage;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenConnectionDetector;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.video.TalsaRenVideoViewActivity;
import com.talsaren.android.webview.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.TalsaRenWebviewPurchase;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.TalsaRenLemonLogout;
import com.quavoto.kakao.TalsaRenKakaoLogin;
import com.quavoto.kakao.until.GlobalApplication;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.lemonrsa.TalsaRenRsa;
import com.lemonrsa.TalsaRenTicket;
import com.sqlite.TalsaRenDBHelper;
import com.unionconfig.TalsaRenUnionConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口类
 */
public class TalsaRen extends Activity{
	/**
	 * Filled from the package versionName during init; stays null when that lookup throws, and
	 * webPersonCenter sends it unchanged as clientVersion.
	 */
	public static String ClientVersion = "";	/* 客户端版本号 */
	/** ================执行登录和注册网络的参数 ===============*/
	public static String LMGooggleID="";
	/**
	 * createFlowView and lemonSDKonRestart post what 10 to it with a map of serverId, idArrayList
	 * and ctx; nothing in this class assigns it, so it must already exist before those calls or
	 * sendMessage throws.
	 */
	public static Handler TalsaRenHandler;			//lemon总的handler变量，用来处理和floatview相关的事物，主进程
	/**
	 * Built lazily by the first lemonSDKonstart and then kept; lemonSDKonDestory empties its queue
	 * but leaves the instance, so later onstart calls reuse it.
	 */
	public static Handler TalsaRenHandlerStart;		//onstart中使用的handler
	/**
	 * Built by lemonSDKonResume and nulled in lemonSDKonDestory, so the first resume after a
	 * destroy builds a fresh one bound to that activity's context.
	 */
	public static Handler TalsaRenHandlerResume;	//onresume中使用的handler
	private static final String TAG = "TalsaRen"; /* Log标示tag */
	public static Context ctx; /* 当前activity上下文 */
	/**
	 * Holds the context given to init; the ad-tracking call at the end of init uses it.
	 */
	public static Context LM_ctx; /* 当前activity上下文 */
	public static final String MOBILE_KEY = "";
	public static final String DEBUG_KEY = "88888888";
    /**
     * Appended after udid and GAMECODE before hashing the autoRegist sign, so the server must use
     * the same value to check it.
     */
    public static String KEY = "";
    public static int HTTPORSDK = 1;
	public static String GAME_ID = "";
	public static String PURCHASE_URL = "";
	public static String PURCHASE_LOG_FILE = "";
	public static String ADD_EVENT_LOG = "";
	public static String REQUEST_NOTICE_MSG = "";/*请求游戏公告*/
	/**
	 * Purchase-log singletons taken from the init context; instaceManage is called by both consume
	 * callbacks to record each consumed purchase.
	 */
	public static LemonGamePurchaseLogSaveToFile Log_instace=null;			//Log和充值内容
	public static LemonGamePurchaseLogManager instaceManage=null;
	/**
	 * Assigned in init, closed and nulled in lemonSDKonDestory; lemonLoginCenter and
	 * googleInAppPurchasev3 dereference it, so after a destroy they need init to run again.
	 */
	public static TalsaRenDBHelper db=null;

	public static Handler chartboost_start_handler;
	/*facebook ad相关定义*/
	public static Handler facebook_ad_handler;/*使用facebook相关广告时的发送消息之时类型*/
	
	/**
	 * Replaced by a new IabHelper on every googleInAppPurchasev3 call, disposed and nulled on
	 * destroy; the async billing callbacks re-check it for null because a destroy can land between
	 * steps.
	 */
	public static IabHelper mHelper;/*google支付v3版*/
	/**
	 * Stored by googlePlayV3 before it starts the purchase activity; each call replaces the
	 * previous listener.
	 */
	public static IGoogleInAppPurchaseV3Listener googleplayv3Listener;
	public static ITstoreListener tstoreListenter;
	public static ILemonPlayVideoListener ilemonPlayVideoListener=null; /*调用播放视频的接口*/
	public static ILemonUseragreeListener useragreeListener=null;/*用户协议监听*/
	

	/** ================kakao相关-成长基金 ===============**/
	public static ILemonKakaoCancelListener kakaoCancelListener=null;/*开启成长基金*/
	public static ILemonKakaoUncancelListener kakaoUncancelListener=null;/*停止成长基金*/
	public static ILemonKakaoLoginStateListener kakaoLoginStateListener=null;	/*kakao的登录*/
	public static ILemonKakaoFriendsListener kakaoFriendsListener=null;	/*kakao的好友列表*/
	public static ILemonKakaoMessgaeListener kakaoMessgaeListener=null;	/*kakao的发送信息*/
	public static ILemonKakaoSendRewardListener kakaoSendRewardListener=null;	/*kakao的关卡奖励领取反馈*/
	/** ================基础通道 ===============**/
	protected static ILoginListener LOGIN_LISTENER = null; /* 平台登陆接口监听对象 */
	/**
	 * Assigned by webPurchase; the Google Play query, purchase-flow and server-confirmation
	 * callbacks in this class call it with 0 for success and 1 for failure, so it has to be set
	 * before those flows run.
	 */
	public static IPurchaseListener PURCHASE_LISTENER = null; /* 平台充值接口监听对象 */
	public static String BIND_ACCOUNT; /* 绑定账号接口地址 */
	public static String CHANGE_PWD; /* 修改密码接口地址 */
	public static String CHECK_USER_INFO;
	public static String API_REGIST_URL = ""; /* 平台注册接口地址 */
	public static String API_FREGIST_URL = ""; /* 平台幕后注册接口地址 */
	public static String API_LOGIN_URL = ""; /* 平台登陆接口地址 */
	public static String API_FindPwd_Email = ""; /* 找回密码接口地址 */
	public static String API_FindPwd_RegCode = ""; /* 找回密码接口地址 */
	public static String GOOGLEPLAY_CALLBACK_URL = "";
	public static String GOOGLEPLAYV3_CALLBACK_URL = ""; /* Google Play内购V3版本 */
	public static String Tstore_BpInfo_URL=""; /* Tstore通道准备消耗品。 */
	public static String Tstore_CALLBACK_URL=""; /* Tstore通道消耗品购买后验证服务器接口地址。 */
	public static String Tstore_CHECK_URL=""; /* Tstore通道用户合法性确认接口地址。 */
	public static String KAKAO_REWARD_URL=""; /* KAKAO成长基金领取奖励。 */
	public static String KAKAO_FRIENDS_LIST_URL=""; /* KAKAO好友列表获取接口地址。 */
	public static String KAKAO_CANCEL_URL=""; /* KAKAO成长基金开启接口地址。 */
	public static String KAKAO_UNCANCEL_URL=""; /* KAKAO成长基金停止接口地址。 */
	public static String KAKAO_GETUID_URL=""; /* KAKAO用户信息加密接口地址。 */
	public static String Google_Verify="";
	public static String API_FIND_PW_URL=""; /* 打开找回密码首页的地址。 */
	public static String WEB_USERCENTER_URL=""; /* 通用WEB打开的地址，通过请求参数来区分不同的功能入口。 */
	public static String UserAgree=""; /* 用户协议地址。 */
	public static String PAY_MARK="";
	public static String WEB_QUESTION_ASK_URL=""; /* 提问页面URL地址。 */
	public static String WEB_FORUM_URL=""; /* 游戏社区页面URL地址。 */
	public static String WEB_FaceBook_URL=""; /* FB地址。 */
	public static String WEB_HOME_URL=""; /* SDK用户中心地址。 */
	public static IWebPersonCenterListener web_Person_CenterListener=null;/*使用和用户中心相关功能是的监听*/
	public static ILemonLoginCenterListener iLemonLoginCenterListener=null;/*使用和用户登陆相关功能是的监听*/
	public static ILemonFloatViewListener iLemonFloatViewListener=null;/*创建float时的监听*/
	public static IInitCallbackListener icallbackListener=null;

	/*广告相关定义*/
	public static String ActionNameOpen="1";/*打开游戏后action_name为1*/
	public static String ActionNameAutoRegist="2";/*幕后注册时action_name为2*/
	public static String ActionNameRegist="3";/*注册时action_name为3*/
	public static String ADS_CONFIGURATION="";
	

	public static String UNION_ID="";		/* 渠道id */
	public static String UNION_SUB_ID="";		/* 渠道子id */
	/**
	 * Overwritten in init, so every request sent after init carries that value as game_code and
	 * the autoRegist sign hashes it.
	 */
	public static String GAMECODE="HaHaPlay_Chian_I"; 			/* 和游戏名一致 */
	/**
	 * Sent as cid in the Google Play server confirmation.
	 */
	private static String IAPCID = "13"; 			/* google-in-app通道号 */
	public static Handler ad_handler = null;
	/**
	 * This and LOGIN_AUTH_TOKEN are set from the user_id and sign fields when login, regist, bind
	 * or autoRegist parse a reply; later requests and web URLs send them, and isLogin tests the
	 * token.
	 */
	public static String LOGIN_AUTH_USERID = "";
	public static String LOGIN_AUTH_TOKEN = "";	
	public static String LOGIN_AUTH_DATA = "";	
	public static String LOGIN_AUTH_USERNAME = "";
	public static String LOGIN_AUTH_LOCKSTATUS = "";
	/*使用float_view标志*/
	public static String floatViewServerID;/*存放float_view的当前服务器id*/
	/**
	 * Saved with floatViewServerID by createFlowView so lemonSDKonRestart can rebuild the same
	 * float view after a stop.
	 */
	public static ArrayList<Integer> floatidArrayList;
	public static TalsaRenMyfloatView floatView=null;
	public static String LANG = "";
	/**
	 * Set true by lemonSDKonStop when a view was showing and false by removeFlowView; restart
	 * rebuilds only when it is true, so an explicit removal keeps the view from coming back.
	 */
	public static boolean floatViewIsHave=false;

	//下载资源前的确认对话框
	public static void LMRecourseAgree(Context ctx, final ILMRescourseDownAgree lmDownAgree) {
		// Non-cancelable, so the listener gets exactly one answer: the positive button, labelled
		// with the ko_kr_downResoursecancel string, reports -1 and the negative one reports 0. All
		// four strings are looked up by name at runtime; an unknown name gives id 0 and getString
		// then throws Resources.NotFoundException.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		StringBuilder builder = new StringBuilder();
		builder.append(ctx.getString(ctx.getResources().getIdentifier("ko_kr_downResourse", "string", ctx.getPackageName())));
		dialog.setTitle(ctx.getString(ctx.getResources().getIdentifier("ko_kr_downResoursetitle", "string", ctx.getPackageName())));
		dialog.setMessage(builder);
		dialog.setPositiveButton(ctx.getString(ctx.getResources().getIdentifier("ko_kr_downResoursecancel", "string", ctx.getPackageName())),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				lmDownAgree.onComplete(-1, "不同意");
				dialogInterface.dismiss();
			}
		});
		dialog.setNegativeButton(ctx.getString(ctx.getResources().getIdentifier("ko_kr_downResoursesure", "string", ctx.getPackageName())),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				lmDownAgree.onComplete(0, "同意");
				dialogInterface.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	//SDK初始化
	public static void init(Context ctx, IInitCallbackListener callbackListener) {
		// Both stay null if the package-manager lookup throws, and then GAME_ID and ClientVersion
		// become null rather than empty.
		String productId = null;
		String versionName = null;

		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// getInt returns 0 for a missing key, so a manifest without longtu_gameId gives
			// GAME_ID "0"; a null metaData bundle throws here and leaves productId null.
			productId = String.valueOf(bundle.getInt("longtu_gameId"));

			String pkName = ctx.getPackageName();
			versionName = ctx.getPackageManager().getPackageInfo(pkName, 0).versionName;

			Log.i(TAG, "Init SDK : get versionName and gameId is ok");
		} catch (Exception e) {
			Log.i(TAG, "Init SDK : get versionName and  gameId is error!---" + e.getMessage());
		}
		Log.i(TAG, "Init SDK : gameId=" + productId + " and versionName=" + versionName);

		Log.i(TAG, "Init SDK:Android2.0.0");
		// Fixed language code; it selects the URL set loaded by getUrlMessage and is sent as lang
		// by webPurchase.
		LANG = "ko-kr";
		/** =========== 版本信息 =========== */
		ClientVersion = versionName;
		GAME_ID = productId;
		// Replaces the field's initial game code, so requests after init use this one.
		GAMECODE = "Pkgiangho_KoKr_Android"; // 改版勿动！！！

		/** =========== 渠道信息 =========== **/
		UNION_ID = "";

		UNION_SUB_ID = "";

		TalsaRenURLMessage.getUrlMessage(LANG, false);

		// 数据库创建
		db=TalsaRenDBHelper.getInsatnce(ctx);
		//创建上下文
		LM_ctx=ctx;

		// These table checks and the four below only feed log lines; no result changes what init
		// does next.
		boolean b1=db.tableIsExist("TABLE_NAME_ACCOUNT");
		boolean b2=db.tableIsExist("TABLE_NAME_LEMON_ACCOUNT");
		boolean b3=db.tableIsExist("TABLE_NAME_LEMON_ACCOUNTTWICE");
		boolean b4=db.tableIsExist("TABLE_NAME_UNIONCONFIG");
		TalsaRenLogUtil.i(TAG, b1);
		TalsaRenLogUtil.i(TAG, b2);
		TalsaRenLogUtil.i(TAG, b3);
		TalsaRenLogUtil.i(TAG, b4);
		boolean _b1=db.tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
		boolean _b2=db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNT");
		boolean _b3=db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
		boolean _b4=db.tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");
		TalsaRenLogUtil.i(TAG, "_:"+_b1);
		TalsaRenLogUtil.i(TAG, "_:"+_b2);
		TalsaRenLogUtil.i(TAG, "_:"+_b3);
		TalsaRenLogUtil.i(TAG, "_:"+_b4);

		/*sdk通用功能创建操作*/
		Log_instace = LemonGamePurchaseLogSaveToFile.getInsatnce(ctx);
		instaceManage=LemonGamePurchaseLogManager.getInsatnce(ctx);
		//开启主handle消息监听
		TalsaRenHandlerManage.TalsaRen_HandlerManage(ctx);
		/*ADPurchase的监听方法*/
		LemonGameADPurchase.adInit(ctx);
		/*开启监听对象*/
		icallbackListener=callbackListener;
		/*获取本地google广告id*/
		TalsaRenUtil.getLocalGoogleAdID(ctx, new TalsaRenUtil.LMgetLocalGoogleAdIdListener() {

			// The advertising id arrives through this callback, so requests built before it runs
			// send LMGooggleID's initial value as udid2; init does not wait for it.
			@Override
			public void onComplete(int code, String ID) {
				LMGooggleID=ID;
				TalsaRenLogUtil.i(TAG, "此时初始化拿到的googleID："+LMGooggleID);
			}
		});

		/*ad接口接入*/
		TalsaRenAdstrack.initGet_adsTrack(LM_ctx , GAME_ID, UNION_ID, ActionNameOpen,icallbackListener);
	}


	//这里因为应用的需要，我们做了通用活动监听，所有的本地activity监听函数都要嵌入以下代码：
	public static void lemonSDKonActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
		/**=========kakao处理activity的结果==============**/
		Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
	}
	
	//这里因为应用的需要，我们做了通用活动监听，所有的本地activity监听函数都要嵌入以下代码：
	public static void lemonSDKonstart(Context ctx){
		//消息处理事物
		try {
			// The no-argument Handler binds to the Looper of the calling thread, so this must run
			// on a thread that has one, such as the main thread; for what 103 the handler only
			// logs.
			if(TalsaRenHandlerStart==null){
				TalsaRenHandlerStart=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							/** ===========接收到chartboost广告内容================= */
							case 103:
								TalsaRenLogUtil.i(TAG,"onstart执行");
								TalsaRenLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
								break;

							default:
								break;
						}
					}
				};
			}
		}catch (IllegalStateException e) {
		}
		
	}
	
	/**
	 * Re-posts the float-view creation message with the restarting activity as ctx, but only when
	 * lemonSDKonStop hid a view and createFlowView saved a server id; any exception is swallowed.
	 */
	public static void lemonSDKonRestart(Context ctx){
		try {
			TalsaRenLogUtil.i(TAG, "开始进入onRestart()方法");
			TalsaRenLogUtil.i(TAG,floatViewIsHave);
			TalsaRenLogUtil.i(TAG,floatViewServerID);
			/**=================进入restart 检测之后确定进行create操作============**/
			if( floatViewIsHave && floatViewServerID !=null){
				Message msg=new Message();
				msg.what= 10;
				HashMap floatViewMap=new HashMap();
				floatViewMap.put("serverId", floatViewServerID);
				floatViewMap.put("idArrayList", floatidArrayList);
				floatViewMap.put("ctx", ctx);
				msg.obj=floatViewMap;
				TalsaRenHandler.sendMessage(msg);
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the view on stop and marks it as showing so lemonSDKonRestart can rebuild it; with no
	 * view the flag keeps its old value.
	 */
	public static void lemonSDKonStop(Context ctx) {
		try {
			//移除浮动窗口
			if(floatView!=null){
				floatViewIsHave=true;
				TalsaRenLogUtil.i(TAG, "floatview开始消失");
				floatView.removeView();
				floatView=null;
			}
		} catch (Exception e) {
		}
	}

	//这里因为应用的需要，我们做了通用活动监听，所有的本地activity监听函数都要嵌入以下代码：
	public static void lemonSDKonPause(Context ctx){
		/*kakao*/
		Activity currActivity = GlobalApplication.getCurrentActivity();
		// Clears the current activity only when it is this one, so an activity registered since by
		// another lemonSDKonResume is not wiped by this pause.
		if(currActivity!=null){
			if(currActivity.equals(ctx)){
				GlobalApplication.setCurrentActivity(null);
			}
		}
		try {
			TalsaRenLogUtil.i(TAG,"开始进入onPause()方法");
			AppEventsLogger.deactivateApp(ctx); // FacebookSDK
		} catch (Exception e) {
		}
	}

	//这里因为应用的需要，我们做了通用活动监听，所有的本地activity监听函数都要嵌入以下代码：
	public static void lemonSDKonResume(final Context ctx){
		// 获得当前的activity
		GlobalApplication.setCurrentActivity((Activity) ctx);

		// The cast above requires ctx to be an Activity. The handler is built once and keeps the
		// ctx of that first resume until destroy; for what 106 it activates app events only when
		// an ad id has been set.
		try {
			if(TalsaRenHandlerResume==null){
				TalsaRenHandlerResume=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							/** ==================facebook广告激活========================= */
							case 106:
								if(TalsaRenAdstrack.AdId_fb!=null){
									TalsaRenLogUtil.i(TAG, "fb ad begin.");
									TalsaRenLogUtil.i(TAG,"fb ad_id:"+TalsaRenAdstrack.AdId_fb);
									AppEventsLogger.activateApp(ctx);
									AppEventsLogger.newLogger(ctx).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
								}
								break;

							case 112:
								TalsaRenLogUtil.i(TAG,"开始进入onResume()方法");
								break;
								
							default:
								break;
						}
					}
				};
			}
		} catch (Exception e) {
		}
	}

	//这里因为应用的需要，我们做了通用活动监听，所有的本地activity监听函数都要嵌入以下代码：
	public static void lemonSDKonDestory(Context ctx){
		/**==========================kakao步骤=========================**/
		Session.getCurrentSession().removeCallback(TalsaRenKakaoLogin.callback);

		/**获取的当前的activity**/
		Activity currActivity = GlobalApplication.getCurrentActivity();
		// Same guard as in pause: only the activity being destroyed is cleared from the global
		// slot.
		if(currActivity!=null){
			if(currActivity.equals(ctx)){
				GlobalApplication.setCurrentActivity(null);
			}
		}
		TalsaRenLogUtil.i(TAG,"当前的activity："+ctx);
		
		//lemonSDK所有的handler释放
		try {
			TalsaRenLogUtil.i(TAG,"开始进入onDestroy()方法");
			// All three handlers drop pending messages, but only the resume handler is nulled; db
			// and mHelper are closed and nulled, so later use needs init or a new purchase call.
			if(TalsaRenHandler!=null){
				TalsaRenHandler.removeCallbacksAndMessages(null);
			}
			if(TalsaRenHandlerStart!=null){
				TalsaRenHandlerStart.removeCallbacksAndMessages(null);
			}
			if(TalsaRenHandlerResume!=null){
				TalsaRenHandlerResume.removeCallbacksAndMessages(null);
				TalsaRenHandlerResume=null;
			}

			if(db!=null){
				db.close(); //关闭数据库
				db=null;
			}

			if(mHelper!=null){
				mHelper.dispose();
				mHelper=null;
			}
		} catch (Exception e) {
		}
	}




	//创建浮动窗口
	public static void createFlowView(Context ctx, String serverId, ArrayList<Integer> idArrayList, ILemonFloatViewListener floatViewlistener) {
		// The server id and id list are saved before posting so lemonSDKonRestart can resend them;
		// the view is built by the handler that receives what 10.
		TalsaRenLogUtil.i(TAG,"开始进入创建floatView方法");
		TalsaRenLogUtil.i(TAG,"开始进入创建floatView方法的context："+ctx);

		iLemonFloatViewListener=floatViewlistener;
		floatViewServerID=serverId;
		floatidArrayList=idArrayList;

		Message msg=new Message();
		msg.what= 10;
		HashMap floatViewMap=new HashMap();
		floatViewMap.put("serverId", serverId);
		floatViewMap.put("idArrayList", idArrayList);
		floatViewMap.put("ctx", ctx);
		msg.obj=floatViewMap;
		TalsaRenHandler.sendMessage(msg);
	}

	//移除浮动窗口
	public static void removeFlowView(Context ctx) {
		// Clearing floatViewIsHave even when no view exists stops lemonSDKonRestart from
		// rebuilding one.
		TalsaRenLogUtil.i(TAG,"floatview开始准备移除");
		TalsaRenLogUtil.i(TAG,"floatview开始准备移除的context:"+ctx);
		if(floatView!=null){
			TalsaRenLogUtil.i(TAG,"floatview开始移除");
			floatView.removeView();
			floatView=null;
		}
		floatViewIsHave=false;
	}

	//注册登录接口
	public static void login(final Context ctx, String username, String password, final ILoginListener loginlistener) {
		// udid is the device id when one is available, else the MAC address; udid2 is the
		// advertising id, or its initial value if the lookup has not finished.
		Bundle parameters = new Bundle();
		parameters.putString("username", username);
		parameters.putString("password", password);
		if(TalsaRenUtil.getLocalDeviceId(ctx)!=null){
			parameters.putString("udid",TalsaRenUtil.getLocalDeviceId(ctx));
		}else{
			parameters.putString("udid",TalsaRenUtil.getLocalMacAddress(ctx));
		}
		parameters.putString("udid2", LMGooggleID);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v", "Android2.0.0");
		// Runs on asyncRequest's background thread. It tries to read user_id and sign whatever the
		// code, keeps the earlier auth values if parsing fails, and always passes code, message
		// and data through; transport errors become -2 for IOException, -3 for
		// FileNotFoundException and -4 for MalformedURLException. Example: data
		// {"user_id":"42","sign":"abc"} sets LOGIN_AUTH_USERID to "42" and LOGIN_AUTH_TOKEN to
		// "abc".
		asyncRequest(API_LOGIN_URL, parameters, "POST", new IRequestListener() {
			@Override public void onComplete(int code, String message, String data) {
				try {
					JSONObject json_obj = TalsaRenUtil.parseJson(data);
					String userid = json_obj.getString("user_id");
					String sign = json_obj.getString("sign");
					LOGIN_AUTH_USERID = userid;
					LOGIN_AUTH_TOKEN = sign;
				} catch (Exception ex) {
					TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
				}
				loginlistener.onComplete(code, message, data);
			}
	
			@Override public void onIOException(IOException ex) {
				loginlistener.onComplete(-2, ex.getMessage(), null);
			}
	
			@Override public void onFileNotFoundException(FileNotFoundException ex) {
				loginlistener.onComplete(-3, ex.getMessage(), null);
			}
	
			@Override public void onMalformedURLException(MalformedURLException ex) {
				loginlistener.onComplete(-4, ex.getMessage(), null);
			}
		});
	}

	//用户注册接口
	public static void regist(final Context ctx, String username, String password, final ILoginListener loginlistener) {
		// Same parameter set as login, sent to API_REGIST_URL.
		Bundle parameters = new Bundle();
		parameters.putString("username", username);
		parameters.putString("password", password);
		if(TalsaRenUtil.getLocalDeviceId(ctx)!=null){
			parameters.putString("udid",TalsaRenUtil.getLocalDeviceId(ctx));
		}else{
			parameters.putString("udid",TalsaRenUtil.getLocalMacAddress(ctx));
		}
		parameters.putString("udid2", LMGooggleID);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v", "Android2.0.0");
		asyncRequest(API_REGIST_URL, parameters, "POST", new IRequestListener() {

			// Unlike login, auth values and the registration ad event (ActionNameRegist) are
			// recorded only for code 0; any other code reaches the listener untouched.
			@Override public void onComplete(int code, String message, String data) {
				if (code == 0) {
					//回传广告数据
					TalsaRenAdstrack.get_adsTrack(ctx, GAME_ID, UNION_ID,ActionNameRegist);
					try {
						JSONObject json_obj = TalsaRenUtil.parseJson(data);
						String userid = json_obj.getString("user_id");
						String sign = json_obj.getString("sign");
						LOGIN_AUTH_USERID = userid;
						LOGIN_AUTH_TOKEN = sign;
					} catch (Exception ex) {
						TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
					}
				} 
				loginlistener.onComplete(code, message, data);
			}
	
			@Override public void onIOException(IOException ex) {
				loginlistener.onComplete(-2, ex.getMessage(), null);
			}
	
			@Override public void onFileNotFoundException(FileNotFoundException ex) {
				loginlistener.onComplete(-3, ex.getMessage(), null);
			}
	
			@Override public void onMalformedURLException(MalformedURLException ex) {
				loginlistener.onComplete(-4, ex.getMessage(), null);
			}
		});
	}
	
	//绑定账号
	public static void bind(Context ctx,String username, String password,String udid,final IBindAccountListener bind_accountListener){

		// The udid argument goes out as mob_id and the current LOGIN_AUTH_TOKEN as sign, so the
		// request carries whatever token an earlier login stored.
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", udid);
		parameters.putString("username", username);
		parameters.putString("password", password);
		parameters.putString("udid2", LMGooggleID);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v", "Android2.0.0");
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		asyncRequest(BIND_ACCOUNT, parameters, "POST", new IRequestListener() {
			@Override public void onComplete(int code, String message, String data) {
				try {
					JSONObject json_obj = TalsaRenUtil.parseJson(data);
					String userid = json_obj.getString("user_id");
					String sign = json_obj.getString("sign");
					LOGIN_AUTH_USERID = userid;
					LOGIN_AUTH_TOKEN = sign;
				} catch (Exception ex) {
					TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
				}
				// Auth values are updated from the reply before the code is checked; a non-zero
				// code hands the listener an empty string in place of the data.
				if(code==0){
					bind_accountListener.onComplete(code, message, data);
				}else{
					bind_accountListener.onComplete(code, message,"");
				}
			}

			@Override public void onIOException(IOException ex) {
				bind_accountListener.onComplete(-2, ex.getMessage(), null);
			}

			@Override public void onFileNotFoundException(FileNotFoundException ex) {
				bind_accountListener.onComplete(-3, ex.getMessage(), null);
			}

			@Override public void onMalformedURLException(MalformedURLException ex) {
				bind_accountListener.onComplete(-4, ex.getMessage(), null);
			}
		});
	}
	
	/*幕后登录接口*/
    public static void autoRegist(final Context ctx, final String udid,final ILoginListener loginlistener){
    	// Besides the usual device fields it sends the local IP and names the SDK version
    	// clientVersion instead of v.
    	Bundle parameters = new Bundle();
    	parameters.putString("mob_id", udid);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(ctx));
		if(TalsaRenUtil.getLocalDeviceId(ctx)!=null){
			parameters.putString("udid",TalsaRenUtil.getLocalDeviceId(ctx));
		}else{
			parameters.putString("udid",TalsaRenUtil.getLocalMacAddress(ctx));
		}
		parameters.putString("udid2", LMGooggleID);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("clientVersion", "Android2.0.0");
		// sign is the MD5 of udid, GAMECODE and KEY joined in that order; for udid "abc" the
		// hashed text is "abc" followed by the game code set in init and then KEY.
		parameters.putString("sign", TalsaRenUtil.md5((udid + GAMECODE + KEY)));
		asyncRequest(API_FREGIST_URL, parameters, "POST", new IRequestListener() {
			@Override public void onComplete(int code, String message, String data) {
				// As in regist, only code 0 stores auth values and sends the ad event, here with
				// ActionNameAutoRegist.
				if (code == 0) {
					//回传广告数据
					TalsaRenAdstrack.get_adsTrack(ctx, GAME_ID, UNION_ID,ActionNameAutoRegist);
					
					try {
						JSONObject json_obj = TalsaRenUtil.parseJson(data);
						String userid = json_obj.getString("user_id");
						String sign = json_obj.getString("sign");
						LOGIN_AUTH_USERID = userid;
						LOGIN_AUTH_TOKEN = sign;
					} catch (Exception ex) {
						TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
					}
				}
				loginlistener.onComplete(code, message, data);
			}
	
			@Override public void onIOException(IOException ex) {
				loginlistener.onComplete(-2, ex.getMessage(), null);
			}
	
			@Override public void onFileNotFoundException(FileNotFoundException ex) {
				loginlistener.onComplete(-3, ex.getMessage(), null);
			}
	
			@Override public void onMalformedURLException(MalformedURLException ex) {
				loginlistener.onComplete(-4, ex.getMessage(), null);
			}
		});
    }
    //判断是否已经登录
	public static boolean isLogin() {
		// True once a login-style call has stored a non-empty sign; nothing in this class resets
		// LOGIN_AUTH_TOKEN.
		if (LOGIN_AUTH_TOKEN != null && !LOGIN_AUTH_TOKEN.equals("")  ) {
			return true;
		}
		return false;
	}
    
    //修改密码
	public static void changePwd(Context ctx,String user_name,String password,String oldpwd,final IChangePwdListener change_pwdListener) {
		// Goes through the plain request path, so the listener logic parses the raw body itself
		// and the passwords are sent without the RSA step that asyncRequest applies.
		Bundle parameters = new Bundle();
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		parameters.putString("oldpwd", oldpwd);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		TalsaRenLogUtil.i(TAG,"user_name:"+user_name);
		asyncRequestWithoutTicket(CHANGE_PWD, parameters, "POST", new IRequestWithoutTicketListener() {
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				change_pwdListener.onComplete(-4, ex.getMessage());
			}

			@Override
			public void onIOException(IOException ex) {
				change_pwdListener.onComplete(-2, ex.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				change_pwdListener.onComplete(-3, ex.getMessage());
			}

			@Override
			public void onComplete(String response) {
				TalsaRenLogUtil.i(TAG,"change_pwd:"+response);
				try {
					// The body must be a JSON object with code and message; code is read as a
					// string and converted, so a missing field or non-numeric code lands in the
					// catch and is reported as -1 with the exception text.
					JSONObject json_obj=new JSONObject(response);
					String code=json_obj.getString("code");
					String msg=json_obj.getString("message");
					
					TalsaRenLogUtil.i(TAG,"change_pwd_code:"+code);
					TalsaRenLogUtil.i(TAG,"change_pwd_msg:"+msg);
					change_pwdListener.onComplete(Integer.parseInt(code),msg);
				} catch (Exception e) {
					TalsaRenExceptionUtil.handle(e);
					change_pwdListener.onComplete(-1, e.getMessage());
				}
			}
		});
	}

	//平台登录中心
	public static void lemonLoginCenter(Context ctx,ILemonLoginCenterListener lemonLoginCenterListener){
		// 点击跳转打开LoginCenter
		iLemonLoginCenterListener=lemonLoginCenterListener;
		// An empty lemon-account table opens the first-time login screen, any stored account the
		// returning-user one; db must be open, so init has to have run.
		if (db.select_lemonaccount().getCount() == 0) {
			TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(ctx, lemonLoginCenterListener);
		} else {
			TalsaRenLemonLoginCenterTwice.lemonLoginCenterTwice(ctx, lemonLoginCenterListener);
		}
	}
	
	//平台登录中心的注销功能
	public static void lemonLoginCenterLogout(Context ctx, final ILogoutListener lemonLogoutListener){
		TalsaRenLemonLogout.logout(ctx, lemonLogoutListener);
	}

	//平台公告
	public static void lemonNotice(Context ctx){
		TalsaRenLemonNotice.talsaRenNotice(ctx);
	}

	//平台播放视频接口
	public static void lemonPlayVideo(Context ctx,Boolean isVertical,ILemonPlayVideoListener mplayVideoListener){
		// The listener is kept in a static field for the video screen; isVertical goes out as the
		// screen-orientation extra.
		ilemonPlayVideoListener=mplayVideoListener;
		Intent intent=new Intent(ctx, TalsaRenVideoViewActivity.class);
		intent.putExtra(TalsaRenVideoViewActivity.KEY_SCREEN_ORIENTATION, isVertical);
		ctx.startActivity(intent);
	}

	public interface IGoogleInAppPurchaseV3Listener {
		void onComplete(int code, String data);
	}

	/**
	 * Only stores the listener and starts LemonGameGooglePlayV3Activity with productId, pay_ext
	 * and serverId extras; this method itself makes no billing call.
	 */
	public static void googlePlayV3(final Context ctx, final String pay_ext, final String product_id, final String server_id,final IGoogleInAppPurchaseV3Listener googleinapplistener) {
		/**
		 * 充值界面打开
		 */
		TalsaRenLogUtil.i(TAG,"开始调用googlePlayV3()方法");
		TalsaRenLogUtil.i(TAG,"被研发传进来的context对象："+ctx);

		TalsaRenLogUtil.i(TAG,">>>>>>>>>>>>");

		/*跳转到google支付界面*/
		TalsaRenLogUtil.i(TAG,"开始调用google界面充值.");
		/**==============初始化对象==========================**/
		googleplayv3Listener=googleinapplistener;
		/**========开始通过intent跳转google的支付界面========**/
		Intent v3_intent=new Intent(ctx, LemonGameGooglePlayV3Activity.class);
		v3_intent.putExtra("productId",product_id);
		v3_intent.putExtra("pay_ext",pay_ext);
		v3_intent.putExtra("serverId",server_id);
		ctx.startActivity(v3_intent);

	}


	public interface ITstoreListener{
		void onComplete(int code,String msg);
	}

	//韩国Tstore支付界面
	public static void LMTstore(Context ctx,String productId,String server_id,String pay_ext,ITstoreListener itstoreListener){
		// Same pattern as googlePlayV3 with the same three extra keys, aimed at
		// TalsaRenTstorePurchaseActivity and storing the listener in tstoreListenter.
		TalsaRenLogUtil.i(TAG,"开始调用LMNstore()方法");
		TalsaRenLogUtil.i(TAG,"被研发传进来的context对象："+ctx);

		TalsaRenLogUtil.i(TAG,">>>>>>>>>>>>");

		/*跳转到Tstore支付界面*/
		TalsaRenLogUtil.i(TAG,"开始调用LMNstore界面充值.");
		/**==============初始化对象==========================**/
		tstoreListenter=itstoreListener;
		/**========开始通过intent跳转Tstore的支付界面========**/
		Intent tstore_intent=new Intent(ctx, TalsaRenTstorePurchaseActivity.class);
		tstore_intent.putExtra("productId",productId);
		tstore_intent.putExtra("pay_ext",pay_ext);
		tstore_intent.putExtra("serverId",server_id);
		ctx.startActivity(tstore_intent);

	}
	
	
	
	/**
	 * Builds WEB_USERCENTER_URL?uid=U&token=T&jumpto=/pay/mpay& followed by the URL-encoded
	 * bundle; uid and token are inserted as they are, outside encodeUrl, so the page gets the
	 * current login. Example: uid 42 and token abc give
	 * ...?uid=42&token=abc&jumpto=/pay/mpay&item=... The listener is kept for the purchase web
	 * view.
	 */
	public static void webPurchase(final Activity context, String pay_ext, String item, String server_id, IPurchaseListener webPupurchase){
		PURCHASE_LISTENER = webPupurchase;
		String mcc = TalsaRenUtil.getLocalSimOperator(context);
        String network = TalsaRenUtil.getLocalNetwordTypeName(context);
        String mac=TalsaRenUtil.getLocalMacAddress(context);
        
    	Bundle parameters = new Bundle();
    	parameters.putString("item", item);
		parameters.putString("pid", GAME_ID);
		parameters.putString("sid", server_id);
		parameters.putString("mcc", mcc);
		parameters.putString("mac", mac);
		parameters.putString("network", network);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("udid2",LMGooggleID);
		parameters.putString("v", "Android2.0.0");
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("lang", LANG);
		
		/**====================充值地址增加uid和token，让网页内可以自动登录====================**/
		String url =WEB_USERCENTER_URL + "?uid=" + LOGIN_AUTH_USERID + "&token=" + LOGIN_AUTH_TOKEN +"&jumpto=/pay/mpay&" +TalsaRenUtil.encodeUrl(parameters);
		TalsaRenLogUtil.i(TAG, "purchase_url:" + url);
		
		Intent intent=new Intent(context, TalsaRenWebviewPurchase.class);
		intent.putExtra("purchase_url", url);
		context.startActivity(intent);
	}

	//平台用户中心入口
	public static void webPersonCenter(final Context ctx, String server_id,final String rid,final IWebPersonCenterListener person_centerListener){
		// Unlike webPurchase, uid, token and the jumpto target all go through encodeUrl; the
		// listener is kept static for the web view.
		web_Person_CenterListener=person_centerListener;
		String network = TalsaRenUtil.getLocalNetwordTypeName(ctx);
    	Bundle parameters = new Bundle();
		parameters.putString("pid", GAME_ID);
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("serverId", server_id);
		parameters.putString("token",LOGIN_AUTH_TOKEN);
		parameters.putString("clientVersion", ClientVersion);
		parameters.putString("udid2",LMGooggleID);
		parameters.putString("SDKVersion","Android2.0.0");
		parameters.putString("rid", rid);

		parameters.putString("network", network);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("jumpto", "/user/email");

        String url;
		/**===================玩家中心这里也使用网页的登陆形式===================**/
		url=WEB_USERCENTER_URL +"?"+TalsaRenUtil.encodeUrl(parameters);
		
		Intent intent=new Intent(ctx, TalsaRenWebviewPersonCenter.class);
		intent.putExtra("personcenter_url", url);
		ctx.startActivity(intent);
	}

	//google支付v3：查询库存，消耗未消耗的购买或者发起购买
	public static void googleInAppPurchasev3(final Context ctx, final String productId, final String serverId, final String pay_ext) {
		// Each step continues in the previous step's callback: connectivity check, billing key
		// lookup, IabHelper setup, inventory query for this one SKU, then either consume an owned
		// copy or launch a new purchase.
		try {
			boolean flag = new TalsaRenConnectionDetector(ctx).isConnectingToInternet();
			// Offline, only a toast is shown; no listener is called.
			if (!flag) {
				TalsaRenLogUtil.i(TAG, "当前网络不通，请检查网络");
				TalsaRenMyToast.showMessage(ctx, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(ctx));
			} else {
				// This progress dialog is closed on setup failure, query failure, purchase-flow
				// failure, or when the server confirmation replies.
				TalsaRenProgressDialogUtil.getInstance().startProgressDialog(ctx);
				Log.d(TAG, "Creating IAB helper." + productId);
				// A key already fetched from the network wins; otherwise, when isHaveColumn
				// returns false for the Google Play channel, number1 of the default union config
				// row is used. If neither applies, the helper is built with a null key.
				if (TalsaRenAdstrack.google_play_key == null) {
					if (!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.googleplay_channel)) {
						TalsaRenLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
						HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.googleplay_channel);
						TalsaRenAdstrack.google_play_key = map.get("number1").toString();
						TalsaRenLogUtil.i(TAG, "从数据库取googleplay数据：" + map.get("number1").toString());
					}
				} else {
					TalsaRenLogUtil.i(TAG, "从网络取googleplay对应的数据");
					TalsaRenLogUtil.i(TAG, "从网络取googleplay对应的数据：" + TalsaRenAdstrack.google_play_key);
				}
				mHelper = new IabHelper(ctx, TalsaRenAdstrack.google_play_key);
				mHelper.enableDebugLogging(true);
				Log.d(TAG, "Starting setup.");
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished." + productId);
						if (!result.isSuccess()) {
							Log.d(TAG, "Problem setting up in-app billing:" + result);
							TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						} else if (mHelper != null) {
							Log.d(TAG, "Setup successful. Begin Querying inventory." + productId);
							ArrayList<String> additionalSkuList = new ArrayList<String>();
							additionalSkuList.add(productId);
							// true asks for SKU details as well, and the one-item list limits that
							// detail lookup to productId.
							mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
								@Override
								public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
									Log.d(TAG, "Query inventory finished." + productId);
									Log.d(TAG, "Query inventory finished." + inventory);
									// The helper was disposed during the query, so the flow ends
									// silently.
									if (mHelper == null) {
										return;
									}
									if (result.isFailure()) {
										Log.d(TAG, "Query inventory finished." + productId + ",data" + result);
										TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
										PURCHASE_LISTENER.onComplete(1, result.toString());
										return;
									}
									Log.d(TAG, "Query inventory was successful--." + productId);
									Purchase myPurchase = null;
									// myPurchase is set only when the store still reports an
									// owned, unconsumed copy of this SKU.
									if (inventory.hasPurchase(productId)) {
										myPurchase = inventory.getPurchase(productId);
										Log.d(TAG, " myPurchase:" + myPurchase);
										if (myPurchase != null) {
											Log.d(TAG, "Query inventory was successful myPurchase=====");
											Log.d(TAG, " myPurchase.itemType():" + myPurchase.getItemType());
											Log.d(TAG, " myPurchase.getOrderId():" + myPurchase.getOrderId());
											Log.d(TAG, " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
											Log.d(TAG, " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
											Log.d(TAG, " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
											Log.d(TAG, " myPurchase.getSku():" + myPurchase.getSku());
											Log.d(TAG, " myPurchase.getToken():" + myPurchase.getToken());
											Log.d(TAG, " myPurchase.getSignature():" + myPurchase.getSignature());
											Log.d(TAG, " myPurchase.getPackageName():" + myPurchase.getPackageName());
											Log.d(TAG, " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());
										}
									}
									if (inventory.hasDetails(productId)) {
										SkuDetails skuDetails = inventory.getSkuDetails(productId);
										Log.d(TAG, "skuDetails my:" + skuDetails);
										if (skuDetails != null) {
											Log.d(TAG, "Query inventory was successful skuDetails=====");
											Log.d(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
											Log.d(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
											Log.d(TAG, "skuDetails.getSku():" + skuDetails.getSku());
											Log.d(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
											Log.d(TAG, "skuDetails.getType():" + skuDetails.getType());
										}
									}
									/*从商品详情中取出货币类型和金额*/
									try {
										// The SkuDetails string after its first 11 characters is
										// parsed as JSON. price_amount_micros is in millionths, so
										// 1990000 becomes 1.99 and pay_amount "1.99"; a failure is
										// only logged, leaving pay_currency and pay_amount as an
										// earlier call set them.
										String detailsStr = inventory.getSkuDetails(productId).toString();
										String detailsJson = detailsStr.substring(11);
										JSONObject json = new JSONObject(detailsJson);
										TalsaRenLogUtil.i(TAG, "a[1]:" + detailsJson);
										pay_currency = json.getString("price_currency_code");
										String amount_str = json.getString("price_amount_micros");
										Long amount = Long.parseLong(amount_str);
										double amount_double = amount.longValue() / 1E06;
										pay_amount = Double.toString(amount_double);
										TalsaRenLogUtil.i(TAG, "appsflyer货币类型：" + pay_currency);
										TalsaRenLogUtil.i(TAG, "appsflyer货币钱数：" + pay_amount);
									} catch (Exception e) {
										TalsaRenExceptionUtil.handle(e);
									}
									/*已购买未消耗的商品先消耗*/
									if (myPurchase != null && verifyDeveloperPayload(myPurchase)) {
										// flagEndAsync clears IabHelper's in-progress flag so
										// consumeAsync is not rejected as overlapping the
										// inventory query still unwinding.
										if (mHelper != null) {
											mHelper.flagEndAsync();
										}
										// Same steps as TalsaRenPurchaseConsumeListener: the pay
										// mark and purchase log are recorded whatever the result,
										// and only a successful consume logs the app event and
										// asks the server to credit the purchase.
										mHelper.consumeAsync(inventory.getPurchase(productId), new IabHelper.OnConsumeFinishedListener() {
											@Override
											public void onConsumeFinished(Purchase purchase, IabResult result) {
												Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
												LemonGamePurchasePayMark.talsarenPurchasePayMark(pay_ext, pay_amount, pay_currency, serverId, purchase);
												instaceManage.TalsaRenPurchaseLogManage(ctx, pay_ext, pay_amount, pay_currency, serverId, purchase.getSku(), purchase.getPackageName(), purchase.getOrderId(), purchase.getToken());
												if (mHelper != null) {
													if (result.isSuccess()) {
														Bundle params = new Bundle();
														params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, pay_currency);
														params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, pay_amount);
														params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getSku());
														AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
														logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, Double.parseDouble(pay_amount), params);
														TalsaRenLogUtil.i("MFASA", "Add to cart event");
														TalsaRenGooglePlayV3_ConsumeFinish(ctx, serverId, purchase, pay_ext);
													} else {
														Log.d(TAG, "Consumption error.");
													}
													Log.d(TAG, "End consumption flow.");
												}
											}
										});
									}
									/*没有未消耗的商品则发起购买*/
									if (myPurchase == null) {
										// With no owned copy a new purchase starts with request
										// code 10001 and an empty payload; ctx must be an
										// Activity, and the outcome arrives in
										// TalsaRenPurchaseFlowListener.
										if (mHelper != null) {
											mHelper.flagEndAsync();
										}
										mHelper.launchPurchaseFlow((Activity) ctx, productId, 10001,
												new TalsaRenPurchaseFlowListener(ctx, productId, pay_ext, serverId), "");
									}
								}
							});
						}
					}
				});
			}
		} catch (Exception e) {
			// Only exceptions raised before the first async call are caught here; those thrown
			// inside later billing callbacks are not.
			TalsaRenExceptionUtil.handle(e);
		}
	}

    /**
     * An empty URL returns at once with no callback. The request runs on a new thread and every
     * listener call happens on it, so listeners touching UI must switch to the main thread.
     * LemonRsaORNot picks the plain path for 0 and the ticket path for 1; any other value sends
     * nothing and calls no listener.
     */
    public static void asyncRequest(final String request_url, final Bundle parameters, final String method, final IRequestListener requestlistener) {
		if (request_url.equals("")) {
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
			return;
		}
		new Thread() {
			@Override public void run() {
				// FileNotFoundException and MalformedURLException both extend IOException, so
				// their catch blocks must stay ahead of the IOException one or they would never
				// run.
				try {

					/**----------------------- 判断是否启动RSA校验 -----------------------**/
					if(TalsaRenAdstrack.LemonRsaORNot==0){
						//没有采用RSA编码
						String resp = TalsaRenUtil.openUrl(request_url, method, parameters, "");
						// TalsaRenResponse splits the body into code, message and data, which
						// reach the listener without any signature check.
						TalsaRenResponse response = new TalsaRenResponse(resp);
						int code = response.getCode();
						String message = response.getMessage();
						String data = response.getData();
						TalsaRenLogUtil.i(TAG, "非 ticket response：" + code);
						TalsaRenLogUtil.i(TAG, "非 ticket response：" + message);
						TalsaRenLogUtil.i(TAG, "非 ticket response：" + data);
						requestlistener.onComplete(code, message,data);


					}else if(TalsaRenAdstrack.LemonRsaORNot==1){
						//加密
						TalsaRenTicket ticket = new TalsaRenTicket();
						// The uid is copied into the ticket and the password is swapped for its
						// RSA-encrypted form; this rewrites the caller's Bundle.
						if( parameters != null){
							String uid = parameters.getString("uid");
							if(!TextUtils.isEmpty(uid)){
								ticket.setUid(uid);
							}

							String password = parameters.getString("password");
							if(!TextUtils.isEmpty(password)){
								String Pwd64base = TalsaRenRsa.rsaEncrypt(password);
								parameters.remove("password");
								parameters.putString("password", Pwd64base);
							}
						}

						ticket.setParams(parameters);
						Bundle bundle_ticket=new Bundle();
						// The whole parameter set travels as a single ticket field holding the
						// ticket's JSON.
						bundle_ticket.putString("ticket",ticket.toJson());
						String response = TalsaRenUtil.openUrl(request_url,method,bundle_ticket,"");

						TalsaRenLogUtil.i(TAG,"sendTicket Response:"+response);

						try {
							int code;
							String message;
							String data;

							JSONObject json_obj = new JSONObject(response);
							// The reply must be an object whose ticket member holds code, msg,
							// ticket_sdata and ticket_sign; a missing member throws and is
							// reported as -1 below.
							JSONObject json_obj2 = json_obj.getJSONObject("ticket");

							code = json_obj2.getInt("code");
							message = json_obj2.getString("msg");
							data = json_obj2.getString("ticket_sdata");
							String ticket_sign = json_obj2.getString("ticket_sign");
							// For code 130 the data goes to the listener without the signature
							// check.
							if(code==130) {
								requestlistener.onComplete(code,message,data);
							}else{
								//提取数据并校验签名
								String ticket_sdata = TalsaRenTicket.extractTicketSdata(response);
								// The expected sign is the MD5 of cert, ticket_sdata taken from
								// the raw response, the code and the message; for code 0 and
								// message "ok" the hashed text is cert + ticket_sdata + "0" +
								// "ok".
								String md5_source = TalsaRenTicket.cert+ticket_sdata+code+message;

								String md5_sign = TalsaRenUtil.md5(md5_source);
								TalsaRenLogUtil.i(TAG,"服务器sign："+ticket_sign);
								TalsaRenLogUtil.i(TAG,"客户端sign："+md5_sign);
								if (ticket_sign.equals(md5_sign)) {
									TalsaRenLogUtil.i(TAG,"验证签名成功");

									// After a match ticket_sdata is parsed as JSON and its data
									// member passed on: "[]" becomes an empty string, and anything
									// else must parse as a JSON object or the catch reports -1.
									JSONObject json_s = new JSONObject(data);
									String data_s = json_s.getString("data");
									TalsaRenLogUtil.i(TAG,"解析之后得到的data:"+data_s);
									if(data_s.equals("[]")) {
										requestlistener.onComplete(code, message,"");
									}else {
										JSONObject json_s2 = new JSONObject(data_s);
										TalsaRenLogUtil.i(TAG, "json_s:" + json_s2);
										requestlistener.onComplete(code, message, json_s2.toString());
									}

								} else {
									// On a mismatch the listener gets -1 and empty data, whatever
									// code the server sent.
									code = -1;
									message = "验证签名失败";
									TalsaRenLogUtil.i(TAG,"验证签名失败");
									requestlistener.onComplete(code, message,"");
								}
								TalsaRenLogUtil.i(TAG,"ticket response："+code);
								TalsaRenLogUtil.i(TAG,"ticket response："+message);
								TalsaRenLogUtil.i(TAG,"ticket response："+data);
							}

						} catch (Exception e) {
							// Only parsing failures land here; network exceptions from openUrl
							// reach the outer catches.
							TalsaRenLogUtil.i(TAG,"response--Exception:"+e.getMessage());
							requestlistener.onComplete(-1, e.getMessage(), "");
						}
						/**----------------------- end -----------------------**/
					}

				} catch (FileNotFoundException ex) {
					TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
					requestlistener.onFileNotFoundException(ex);
				} catch (MalformedURLException ex) {
					TalsaRenLogUtil.i(TAG, "MalformedURLException:" + ex.getMessage());
					requestlistener.onMalformedURLException(ex);
				} catch (IOException ex) {
					TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
					requestlistener.onIOException(ex);
				}
			}
		}.start();
    }

	public interface IQQLoginListener {
		void onComplete(int code, String message, String userId, String token);
	}

	/**
	 * The onComplete code is the server's, or -1 for local parse and signature failures on the
	 * ticket path.
	 */
	public interface IRequestListener {
		void onComplete(int code, String message, String data);
		void onIOException(IOException ex);
		void onFileNotFoundException(FileNotFoundException ex);
		void onMalformedURLException(MalformedURLException ex);
	}

	public interface ILoginListener {
		/**
		 * login, regist and autoRegist pass the response data JSON as the third argument, or null
		 * with codes -2 to -4.
		 */
		void onComplete(int code, String message, String userId);
	}
	
	public interface IPurchaseListener {
		/**
		 * The Google Play paths use 0 for success and 1 for failure, with a message or the
		 * IabResult text as data.
		 */
		void onComplete(int code, String data);
	}

	public interface IBindAccountListener {
		void onComplete(int code, String message, String data);
	}

	/**
	 * Same empty-URL check and threading as asyncRequest but with no RSA or ticket step; the
	 * listener receives the raw body and parses it itself.
	 */
	public static void asyncRequestWithoutTicket(final String request_url, final Bundle parameters, final String method, final IRequestWithoutTicketListener requestlistener) {
		if (request_url.equals("")) {
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
			return;
		}
		new Thread() {
			@Override public void run() {
				try {
					String resp = TalsaRenUtil.openUrl(request_url, method, parameters, "");
					requestlistener.onComplete(resp);
				} catch (FileNotFoundException ex) {
					TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
					requestlistener.onFileNotFoundException(ex);
				} catch (MalformedURLException ex) {
					TalsaRenLogUtil.i(TAG, "MalformedURLException:" + ex.getMessage());
					requestlistener.onMalformedURLException(ex);
				} catch (IOException ex) {
					TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
					requestlistener.onIOException(ex);
				}
			}
		}.start();
	}

	public interface IRequestWithoutTicketListener {
		void onComplete(String data);
		void onIOException(IOException ex);
		void onFileNotFoundException(FileNotFoundException ex);
		void onMalformedURLException(MalformedURLException ex);
	}

	/**
	 * Reports a consumed purchase to GOOGLEPLAYV3_CALLBACK_URL with the logged-in uid and sign,
	 * the amount and currency from the latest inventory parse, and the store's SKU, package name,
	 * order id and token.
	 */
	public static void TalsaRenGooglePlayV3_ConsumeFinish(final Context ctx, final String server_id, final Purchase purchase, String pay_ext) {
		Log.d(TAG, "Consumption successful. Provisioning.");
		/*通道号设置为google*/

		Bundle parameters = new Bundle();
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v", "Android2.0.0");
		parameters.putString("udid2", LMGooggleID);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);

		parameters.putString("pay_ext", pay_ext);
		// Same device-id-or-MAC choice for udid as the login calls.
		if(TalsaRenUtil.getLocalDeviceId(ctx)!=null){
			parameters.putString("udid",TalsaRenUtil.getLocalDeviceId(ctx));
		}else{
			parameters.putString("udid",TalsaRenUtil.getLocalMacAddress(ctx));
		}
		parameters.putString("cid",IAPCID);

		parameters.putString("pay_amount", pay_amount);
		parameters.putString("pay_currency", pay_currency);
		parameters.putString("server_id", server_id);
		parameters.putString("item", purchase.getSku()); /*商品ID*/

		parameters.putString("package_name", purchase.getPackageName()); /*packagename*/
		parameters.putString("orderId", purchase.getOrderId());
		parameters.putString("token", purchase.getToken());

		Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + GAME_ID);
		Log.i(TAG, "union_id:" + UNION_ID);
		Log.i(TAG, "child_union_id:" + UNION_SUB_ID);
		Log.i(TAG, "game_code:" + GAMECODE);
		Log.i(TAG, "sdk:Android2.0.0");

		Log.i(TAG, "server_id:" + server_id);
		Log.i(TAG, "item:" + purchase.getSku());
		Log.i(TAG, "package_name:" + purchase.getPackageName());
		Log.i(TAG, "orderId:" + purchase.getOrderId());
		Log.i(TAG, "token:" + purchase.getToken());

		try {
			// The reply handler runs on the request thread and closes the progress dialog before
			// parsing; transport errors are only printed and reach neither the listener nor the
			// dialog.
			asyncRequestWithoutTicket(GOOGLEPLAYV3_CALLBACK_URL, parameters, "POST", new IRequestWithoutTicketListener() {
				@Override
				public void onComplete(String response) {
					Log.d(TAG, "Response msg ==========================>>" + response);
					TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					try {
						JSONObject json_obj = new JSONObject(response);
						String code_str = json_obj.getString("code");
						String msg = json_obj.getString("message");
						Log.d(TAG,"code:"+code_str);
						Log.d(TAG,"msg:"+msg);
						int code = Integer.parseInt(code_str);
						// Code 0 reports success and finishes the Activity passed in as ctx; 104
						// and 105 report failure and also hand SKU, package name and token to
						// LemonGameGooglePurchaseVerify; any other code only reports failure.
						// Parse errors are logged with no callback.
						if (code == 0) {
							//购买成功代码回调处理
							PURCHASE_LISTENER.onComplete(0, "支付成功");
							if(ctx!=null){
								((Activity) ctx).finish();
							}
							/** ==============领取成功，结束当前界面=============== */


						}else if(code==104||code==105){
							//购买失败代码回调处理
							PURCHASE_LISTENER.onComplete(1, "支付失败");

							/**===========google购买失败，后续验证=========**/
							LemonGameGooglePurchaseVerify.LemonGameGooglePurchaseVerify(purchase.getSku(),purchase.getPackageName(),purchase.getToken());

						}else{
							//购买失败代码回调处理
							PURCHASE_LISTENER.onComplete(1, "支付失败");

						}
					} catch (Exception e) {
						TalsaRenExceptionUtil.handle(e);
					}
				}

				@Override
				public void onIOException(IOException ex) {
					ex.printStackTrace();
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {
					ex.printStackTrace();
				}

				@Override
				public void onMalformedURLException(MalformedURLException ex) {
					ex.printStackTrace();
				}
			});

		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Written by the inventory price parse and read by both consume callbacks and the server
	 * report, so a purchase carries the price of the most recent query; both stay null until a
	 * parse succeeds.
	 */
	static String pay_currency;
	static String pay_amount;
	
	

	
/***************************************以下是google支付V3版使用**************************************/
	/**
	 * Verifies the developer payload of a purchase.
	 * 验证开发人员有效载荷（目前不做校验，全部通过）
	 */
	public static boolean verifyDeveloperPayload(Purchase p) {
		// Reads the payload and returns true for every purchase, so callers go on to consume.
		p.getDeveloperPayload();
		return true;
	}
	
	//google的购买监听
	static class TalsaRenPurchaseFlowListener implements IabHelper.OnIabPurchaseFinishedListener{
		/**
		 * Receives the result of launchPurchaseFlow; failures go to PURCHASE_LISTENER as 1 and
		 * close the dialog, and a success is consumed through TalsaRenPurchaseConsumeListener with
		 * the same pay_ext, serverId and context.
		 */
		final Context context;
		private final String serverId;
		private final String productId;
		private final String pay_ext;
		private TalsaRenPurchaseFlowListener(Context context, String productId, String pay_ext, String serverId) {
			this.context = context;
			this.productId = productId;
			this.pay_ext = pay_ext;
			this.serverId = serverId;
		}
		
		@Override
		public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
			if (result.isFailure()) {
				Log.d(TAG, "purchase.failed---purchase failed in error. purchase." + purchase);
				PURCHASE_LISTENER.onComplete(1, result.toString());
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.d(TAG, "purchase.failed---Error purchasing inapp(0x03). purchase." + purchase);
				PURCHASE_LISTENER.onComplete(1, "purchase failed in error:" + "Error purchasing inapp(0x03)");
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				return;
			}
			/* Process purchase here */
			Log.d(TAG, "purchase.finished---Purchase finished:" + purchase);

			/* 消耗品购买 */
			try {
				// Same busy-flag reset as in the inventory path; if lemonSDKonDestory nulled
				// mHelper meanwhile, consumeAsync throws and the catch only logs it.
				if(mHelper!=null){
					mHelper.flagEndAsync();
				}

				mHelper.consumeAsync(purchase, new TalsaRenPurchaseConsumeListener(pay_ext,serverId,context));
			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}

		}
	}

/*************************************************基础功能监听************************************/
	/**=====ILemon的视屏播放=====*/
	public interface ILemonPlayVideoListener{
		void onComplete(int code,String msg);
	}

	/**=====ILemon不同意安装资源回调===**/
	public interface ILMRescourseDownAgree{
		//code=-1，不同意；=0，同意
		void onComplete(int code, String info);
	}

	/**=====ILemon初始化=====**/
	public interface IInitCallbackListener {
		void onComplete(int code, String data);
	}

	/**=====ILemon用户登陆结果回调=====*/
	public interface ILemonLoginCenterListener{
		void onComplete(String u_ID, int code, String data, String token);
	}

	public interface IPopupwindowLoginCenterListener{
		void onComplete(String u_ID, int code, String data, String token);
	}

	/**=====用户注销回调=====*/
	public interface ILogoutListener{
		void onComplete(int code, String data);
	}

	/**=====ILemon用户中心回调=====*/
	public interface IWebPersonCenterListener{
		void oncomplete(int code,String msg);
	}

	/**=====浮动窗口整个接口监听=====*/
	public interface ILemonFloatViewListener {
		void oncomplete(int code,String msg);
	}

	/**=====ILemon广告add回调接口=====*/
	public interface ILemonAddEventLogListener {
		void onComplete(int code,String msg);
	}

	/**=====ILemon角色列表回调接口=====*/
	public interface ILemonRoleList {
		void onComplete(int code,String msg);
	}


	/**=====幕后登陆后的回调接口=====*/
	public interface ILemonKakaoLoginListener{
		void onComplete(String u_ID, int code, String data, String token);
	}

	/**=====抬头切换服务器列表接口========**/
	public interface IServerListListener{
		void oncomplete(int code, String msg);
	}

	/**=====useragree的监听接口=====*/
	public interface ILemonUseragreeListener{
		void onComplete(int code,String message);
	}
	/**=====kakao取消成长基金监听接口=====*/
	public interface ILemonKakaoCancelListener{
		void onComplete(int code,String message);
	}
	/**=====kakao成长基金监听接口=====*/
	public interface ILemonKakaoUncancelListener{
		void onComplete(int code,String message);
	}
	/**=====kakao登录状态监听接口=====*/
	public interface ILemonKakaoLoginStateListener{
		void onComplete(int code, String message);
	}
	/**=====kakao好友列表监听接口=====*/
	public interface ILemonKakaoFriendsListener{
		void oncomplete(int code, String msg, JSONObject object);
	}
	/**=====kakao消息监听=====*/
	public interface ILemonKakaoMessgaeListener{
		void oncomplete(int code, String msg);
	}
	/**=====kakao领取奖励后监听接口=====*/
	public interface ILemonKakaoSendRewardListener{
		void onComplete(int code,String message);
	}

	public interface IFaceBookLoginListener {
		void onComplete(int code, String message, String userId, String token);
	}

	public interface IQQShareListener {
		void onComplete(int code,String data);
	}

	public interface IQQWeiboShareListener {
		void onComplete(int code,String data);
	}

	public interface IFacebookShareListener {
		void onComplete(int code, String message);
	}

	public interface ISinaShareListener {
		void onComplete(int code, String data);
	}

	public interface ITwitterShareListener {
		void onComplete(int code, String data);
	}

	
	public interface ISinaLoginListener {
		void onComplete(int code, String message, String userId, String token);
	}
	
	public interface IChangePwdListener {
		void onComplete(int code, String data);
	}

	public interface IGooglePlusLoginListener{
		void onComplete(int code, String message, String userId, String token);
	}
	
	public interface ITwitterLoginListener{
		void onComplete(int code, String message, String userId, String token);
	}

	public interface IWeixinLoginListener{
		void onComplete(int code, String data, String userId, String token);
	}

	public interface IRequestUploadListener{
		void onComplete(int code, String msg);
	}

	public interface IRequestUploadFbListener{
		void onComplete(String msg);
	}

	public interface ITicketRequestListener {
		void onComplete(TalsaRenTicket ticket);
		void onFileNotFoundException(FileNotFoundException ex);
		void onIOException(IOException ex);
		void onJSONException(JSONException ex);
		void onMalformedURLException(MalformedURLException ex);
	}


}
