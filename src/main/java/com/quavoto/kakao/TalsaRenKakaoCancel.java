/*
 * Shows a confirmation dialog for account withdrawal with a seven-day grace period and, if the
 * user confirms, posts a withdrawal request; a second method posts a request that reverses it.
 * kakaoCancel stores the listener and context in static fields and posts a message to a
 * main-looper handler. doCancel reads those same fields, so kakaoCancel must run before it. Both
 * requests send the login username, the login token as sign, and kakaoversion 2. Both report
 * transport errors as -1, -2 or -3.
 */
package com.quavoto.kakao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenKakaoCancel{
	private static final String TAG = "TalsaRenKakaoCancel";
	/**
	 * Static, so a later kakaoCancel call replaces the listener that pending callbacks report to,
	 * since they read this field when they fire.
	 */
	public static TalsaRen.ILemonKakaoCancelListener mkakaoCancelListener;
	public static TalsaRen.ILemonKakaoUncancelListener mkakaoUncancelListener;
	/**
	 * Set by kakaoCancel and used for the dialog, doCancel's progress dialog and the preference
	 * write on success.
	 */
	public static Context mcontext;
	public static Context app_context;
	public static final int kakaoCancelDialog = 1;
	/**
	 * Bound to the main looper so the AlertDialog is built and shown on the UI thread whatever
	 * thread calls kakaoCancel; messages with any other what value are ignored.
	 */
	private static Handler kakaocancel_handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case kakaoCancelDialog:
				
				Log.e("kakao", " kakao_dialog显示--7天注销");
				// Not cancelable, so the user must pick a button. The positive button, labelled
				// No, reports 1 to the listener and sends nothing. The negative button, labelled
				// Yes, starts doCancel.
				new AlertDialog.Builder(mcontext)
						.setMessage("회원 탈퇴 유예 기간은 7일입니다\n7일 내 게임에 접속하면 취소가 가능하며, 7일 후에는\n모든 정보가 완전히 삭제되어 복구가 불가합니다.\n또한 7일 이전까지는 실제 탈퇴가 아니므로, \n카카오톡 메시지를 받을 수 있습니다. 정말 탈퇴하시겠습니까？")
								.setCancelable(false)
								.setPositiveButton("아니오", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										mkakaoCancelListener.onComplete(1,"用户选择继续注销!");
										dialog.dismiss();
									}
								})
								.setNegativeButton("네", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										doCancel();
										dialog.dismiss();
									}
								}).show();
				
				break;
				
			default:
				break;
			}
		}
		
	};
	/**
	 * Only queues the dialog, so this returns before the user answers; the result arrives later
	 * through the listener.
	 */
	public static void kakaoCancel(Context context, final TalsaRen.ILemonKakaoCancelListener kakaoCancelListener) {
		mkakaoCancelListener=kakaoCancelListener;
		mcontext=context;
		Message lmmsg = new Message();
		lmmsg.what = kakaoCancelDialog;
		kakaocancel_handler.sendMessage(lmmsg);
	}
	public static void doCancel(){
		// The progress dialog opened here is closed in every callback below, after the listener
		// has been told the result.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(mcontext);
		TalsaRenLogUtil.i(TAG, "kakaoCancel!");

		Bundle parameters = new Bundle();
		// Reads whatever login username and token TalsaRen holds at the moment of the call.
		parameters.putString("username", TalsaRen.LOGIN_AUTH_USERNAME);
		parameters.putString("kakaoversion", "2");
		parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		TalsaRen.asyncRequest(TalsaRen.KAKAO_CANCEL_URL, parameters, "POST", new TalsaRen.IRequestListener() {
			// Transport failures are told apart by code: -1 for a malformed URL, -2 for I/O, and
			// -3 for file not found, each with the exception's message.
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				TalsaRenLogUtil.i(TAG, "kakaoCancel--onMalformedURLException");
				TalsaRenLogUtil.i(TAG, "message:" + ex.getMessage());
				mkakaoCancelListener.onComplete(-1, ex.getMessage());
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			}
			@Override
			public void onIOException(IOException ex) {
				TalsaRenLogUtil.i(TAG, "kakaoCancel--onIOException");
				TalsaRenLogUtil.i(TAG, "message:" + ex.getMessage());
				mkakaoCancelListener.onComplete(-2, ex.getMessage());
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				TalsaRenLogUtil.i(TAG, "kakaoCancel--onFileNotFoundException");
				TalsaRenLogUtil.i(TAG, "message:" + ex.getMessage());
				mkakaoCancelListener.onComplete(-3, ex.getMessage());
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			}
			@Override
			public void onComplete(int code, String message, String data) {
				// Only on code 0 is the user-agree flag reset to false. The progress dialog is
				// stopped on every path, after the listener has been notified.
				if(code==0){
					TalsaRenLogUtil.i(TAG, "kakaoCancel--onComplete--code="+code);
					TalsaRenLogUtil.i(TAG, "message:" + message);
					TalsaRenLogUtil.i(TAG, "data:" + data);
					mkakaoCancelListener.onComplete(code,"success!");
					TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(mcontext, false);
					TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				}else{
					TalsaRenLogUtil.i(TAG, "kakaoCancel--onComplete--code="+code);
					TalsaRenLogUtil.i(TAG, "message:" + message);
					TalsaRenLogUtil.i(TAG, "data:" + data);
					mkakaoCancelListener.onComplete(code,"error!");
					TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				}
			}
			
		});
		
	}
	
	/**
	 * Shows no confirmation or progress UI and does not set mcontext; it posts the same parameters
	 * as doCancel to the uncancel URL.
	 */
	public static void kakaoUncancel(Context context,final TalsaRen.ILemonKakaoUncancelListener kakaoUncancelListener) {
			mkakaoUncancelListener=kakaoUncancelListener;
			TalsaRenLogUtil.i(TAG, "into kakaoUncancel!");
			Bundle parameters = new Bundle();
			parameters.putString("username", TalsaRen.LOGIN_AUTH_USERNAME);
			parameters.putString("kakaoversion", "2");
			parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
			TalsaRen.asyncRequest(TalsaRen.KAKAO_UNCANCEL_URL, parameters, "POST", new TalsaRen.IRequestListener() {
				@Override
				public void onMalformedURLException(MalformedURLException ex) {
					// Error codes match doCancel's mapping, but these paths log nothing.
					mkakaoUncancelListener.onComplete(-1, ex.getMessage());
				}
				@Override
				public void onIOException(IOException ex) {
					mkakaoUncancelListener.onComplete(-2, ex.getMessage());
				}
				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {
					mkakaoUncancelListener.onComplete(-3, ex.getMessage());
				}
				@Override
				public void onComplete(int code, String message, String data) {
					TalsaRenLogUtil.i(TAG, "kakaoUncancel--onComplete");
					// The server's code and message pass through unchanged, with no success check
					// and no preference change.
					mkakaoUncancelListener.onComplete(code,message);
				}
			});
	}
}
