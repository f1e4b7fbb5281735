/*
 * Runs Kakao login. TalsaRenKakaoLogin stores the context and listener, then shows the
 * user-agreement notice if the user has not yet agreed. In both cases it posts a what=8 message
 * carrying the context to TalsaRen.TalsaRenHandler. KakaoLoginSDK shows a full-screen popup and
 * registers SessionCallback on the current Kakao session. Session success goes to
 * LemonKakaoSignup.requestMe; failure goes to the stored listener.
 */
package com.quavoto.kakao;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.kakao.until.LemonKakaoSignup;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;

public class TalsaRenKakaoLogin {

	private static final String TAG="TalsaRenKakaoLogin";
	private static Context mcontext;
	public static TalsaRen.ILemonKakaoLoginListener Kakao_Listener;
	/**
	 * A single SessionCallback instance is created on first use and then shared by every login
	 * attempt.
	 */
	public static SessionCallback callback = null;
	public static PopupWindow kakao_popupWindow = null;

	/**
	 * This inflates with mcontext, not the context argument, so TalsaRenKakaoLogin must have set
	 * mcontext first.
	 */
	public static void KakaoLoginSDK(Context context,TalsaRen.ILemonKakaoLoginListener loginListener){
		TalsaRenLogUtil.i(TAG,"开始进入KakaoLoginSDK");
		//弹出Dialog的方法初始化
		View contentView=LayoutInflater.from(mcontext).inflate(TalsaRenRhelper.getLayoutResIDByName(mcontext,
				"com_talsaren_kakao_login"),null);
		// A popup that is not showing is built again, so it holds this login's view and activity.
		if (kakao_popupWindow==null || !kakao_popupWindow.isShowing()){
			kakao_popupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
		}
		// Focusable, with outside touches ignored, so the popup stays until code dismisses it.
		kakao_popupWindow.setFocusable(true);
		//点击屏幕其他地方时，弹出的PopupWindow不会消失
		kakao_popupWindow.setOutsideTouchable(false);
		//设定显示的View
		kakao_popupWindow.showAtLocation(contentView, Gravity.CENTER_VERTICAL,0,0);
		
		if (callback == null) {
			callback = new SessionCallback();
		}
        // The popup is shown before the session callback is added and the implicit open is tried.
        Session.getCurrentSession().addCallback(callback);
        
        Boolean isClosed=Session.getCurrentSession().checkAndImplicitOpen();
		if(!isClosed){
			TalsaRenLogUtil.i(TAG,"kakao Session is ok");
		}
	}
	
	
	public static void TalsaRenKakaoLogin(Context context,TalsaRen.ILemonKakaoLoginListener loginListener ){
		Kakao_Listener=loginListener;
		mcontext=context;

		boolean userAgree=TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context);
		TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+userAgree);
		// Both branches post the same what=8 message; only the timing differs. With no agreement
		// stored, it is sent from the notice callback whatever responseCode it reports.
		if (userAgree==false){
			TalsaRenLogUtil.i(TAG,"此时是第一次进入游戏，先显示用户协议");
			TalsaRenUserAgree.talsaRenUserAgreeNotice(context, new TalsaRen.ILemonUseragreeListener() {
				@Override
				public void onComplete(int responseCode, String result) {

					Message msg=new Message();
					msg.what =8;
					// Uses mcontext, the context from this call unless a later call has replaced
					// it.
					msg.obj=mcontext;
					TalsaRen.TalsaRenHandler.sendMessage(msg);
				}
			});
		}else{
			TalsaRenLogUtil.i(TAG,"此时不是第一次进入游戏，直接登录");

			Message msg=new Message();
			msg.what =8;
			msg.obj=context;
			TalsaRen.TalsaRenHandler.sendMessage(msg);
		}
	}

	public static class SessionCallback implements ISessionCallback {
		
		// 로그인에 성공한 상태
	    @Override
	    public void onSessionOpened() {
	    	TalsaRenLogUtil.i(TAG,"kakao-SessionCallback-onSessionOpened");
	    	// Success is handed on with the stored context and listener from the last
	    	// TalsaRenKakaoLogin call.
	    	LemonKakaoSignup.requestMe(mcontext,Kakao_Listener);
	    }
		// 로그인에 실패한 상태
	    @Override
	    public void onSessionOpenFailed(KakaoException exception) {
	    	TalsaRenLogUtil.i(TAG,"kakao-SessionCallback-onSessionOpenFailed");
	    	// A failure closes the login popup and reaches Kakao_Listener as -1.
	    	if(exception != null) {
	    	    Logger.e(exception);
	    	}
	    	TalsaRen.TalsaRenHandler.obtainMessage(1, kakao_popupWindow).sendToTarget();
	    	// Reports the provider "kakao", code -1, and an empty message when there is no
	    	// exception.
	    	Kakao_Listener.onComplete("kakao", -1, exception != null ? exception.getMessage() : "", "");
	    }

	}
	
}
