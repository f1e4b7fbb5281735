/*
 * Logs a user in through Kakao for the game SDK. requestMe fetches the Kakao profile, signing the
 * user up first when Kakao reports none, and Kakao_autoRegist then posts that profile to the
 * game's register endpoint and stores the returned login state on TalsaRen. Results reach one
 * ILemonKakaoLoginListener through onComplete with "kakao" and a code: 0 for success, 1 for
 * logout, negative values for failures. Static fields carry state between the steps: requestMe
 * stores the context and listener, its success branch fills the profile fields and muserinfo, and
 * Kakao_autoRegist and the main-thread handler read them later, so requestMe must run before
 * either. A lock status of "1" in the server reply routes through the handler to a dialog instead
 * of finishing the login directly.
 */
package com.quavoto.kakao.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.iap.LemonGameADPurchase;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.game.GameAPI;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.kakao.TalsaRenKakaoCancel;
import com.quavoto.kakao.TalsaRenKakaoLogin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class LemonKakaoSignup {

	private static final String TAG = "LemonKakaoSignup";
	
	//接收
	public static TalsaRen.ILemonKakaoLoginListener Kakao_Listener = null;
	public static PopupWindow dialog_popupWindow;
	static Context mcontext;
	
	/**
	 * Set from the profile's getId in requestMe's success branch and copied to TalsaRenAdstrack;
	 * it is also the mob_id and the first part of the sign in the register request.
	 */
	public static String user_id = null;	//kakao留存id
	/**
	 * Filled from the profile's getUUID value and sent as the register request's access_token
	 * parameter.
	 */
	public static String access_token = null;
	public static UserProfile kakao_userinfo = null;
	/**
	 * Built in requestMe's success branch with nickname, service id and image paths; a successful
	 * register reply adds longtu_uid and longtu_token, and its text is the data string of most
	 * listener callbacks.
	 */
	public static JSONObject muserinfo = null;
	
	//临时变量
	static String kakao_thumbnailImagePath;
	static String kakao_profileImagePath;
	static String kakao_serviceUserId;		//kakao登陆id
	static String kakao_remainingInviteCount;
	static String kakao_remainingGroupMsgCount;
	static String kakao_nickname;
	
	/**
	 * The what-code this class's own handler matches; the what=1 messages below go to TalsaRen's
	 * handler instead, so the equal values do not collide.
	 */
	public static final int kakaoDialog = 0x1;
	
    /**
     * Bound to the main looper so the AlertDialog is built on the UI thread, whatever thread
     * delivers the register reply; it reads mcontext, Kakao_Listener and muserinfo, so requestMe
     * must have set them first.
     */
    private static Handler kakaologin_handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case kakaoDialog:
				Log.e("kakao", " kakao_dialog显示--是否取消7天注销");
				// Not cancelable, so the dialog closes only through a button. The positive button
				// logs out of Kakao, and the negative one asks TalsaRenKakaoCancel to lift the
				// pending deregistration.
				new AlertDialog.Builder(mcontext).setMessage("게임탈퇴 처리를 진행하고 있습니다.\n게임탈퇴를 취소하시겠습니까?")
												.setCancelable(false)
												.setPositiveButton("아니오", new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,int which) {
														// The listener hears nothing until logout completes,
														// then gets code 1 with empty data.
														GameAPI.requestLogout(new LogoutResponseCallback(){
														
																@Override
																public void onCompleteLogout() {
																	
																	Kakao_Listener.onComplete("kakao", 1, "logout OK，please do logining", "");
																	
																}
														
															});
														dialog.dismiss();
													}
												})
												.setNegativeButton("네",	new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,int which) {
														TalsaRenKakaoCancel.kakaoUncancel(mcontext, new TalsaRen.ILemonKakaoUncancelListener(){

															@Override
															public void onComplete(int code, String message) {
																if (code == 0){
																	Log.e("kakao", "uncanel success!");
																	Log.e("kakao", "message:"+ message);
																	// Success returns the profile JSON already extended
																	// with the game uid and token by the register reply.
																	Kakao_Listener.onComplete("kakao", 0, "kakaoUncancel is ok",muserinfo.toString());

																} else {
																	// Failure reports -2 and puts the uncancel code into
																	// the data string.
																	Kakao_Listener.onComplete("kakao", -2, message, "拿到的code=" + String.valueOf(code));
																}
															}
															
														});
														dialog.dismiss();
													}
												}).show();
				break;
			}
		}
	};
	
	
	/********************************* method ****************************************/
	
    public static void requestMe(final Context context,final TalsaRen.ILemonKakaoLoginListener loginListener) {
    	
        // Stored statically because the callbacks below and the handler read these fields rather
        // than the parameters; the repeat call after sign-up overwrites them with the same values.
        mcontext = context;
        Kakao_Listener = loginListener;
        UserManagement.requestMe(new MeResponseCallback() {

            @Override
            public void onFailure(ErrorResult errorResult) {
            	
            	TalsaRenLogUtil.i(TAG, "requestMe-onFailure-error="+"code:"+errorResult.getErrorCode()+"--message:"+errorResult.getErrorMessage()+"--HttpStatus:"+errorResult.getHttpStatus());
            	
            	// Every outcome of requestMe first posts what=1 with TalsaRenKakaoLogin's popup
            	// window to TalsaRen's handler, and only then reports to the listener.
            	TalsaRen.TalsaRenHandler.obtainMessage(1, TalsaRenKakaoLogin.kakao_popupWindow).sendToTarget();
            	// A plain failure maps to -1, while a closed session below maps to -2.
            	Kakao_Listener.onComplete("kakao", -1, errorResult.getErrorMessage(), "");
            }

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				
				TalsaRenLogUtil.i(TAG, "requestMe-onSessionClosed-error="+"code:"+errorResult.getErrorCode()+"--message:"+errorResult.getErrorMessage()+"--HttpStatus:"+errorResult.getHttpStatus());
				
				TalsaRen.TalsaRenHandler.obtainMessage(1, TalsaRenKakaoLogin.kakao_popupWindow).sendToTarget();
				Kakao_Listener.onComplete("kakao", -2, errorResult.getErrorMessage(), "");
			}

            @Override
            public void onSuccess(UserProfile userProfile) {
            	Message msg = new Message();
            	msg.what = 1;
            	msg.obj = TalsaRenKakaoLogin.kakao_popupWindow;
        		TalsaRen.TalsaRenHandler.sendMessage(msg);

            	
            	TalsaRenLogUtil.i(TAG, "requestMe-onSuccess:"+userProfile.toString());
            	
            	
            	//kakao返回值
            	kakao_thumbnailImagePath = String.valueOf(userProfile.getThumbnailImagePath());
            	// String.valueOf turns a null object value into the text "null" rather than null,
            	// so the JSON and AES steps receive that text.
            	kakao_profileImagePath = String.valueOf(userProfile.getProfileImagePath());
            	kakao_serviceUserId = String.valueOf(userProfile.getServiceUserId());
            	kakao_remainingInviteCount = String.valueOf(userProfile.getRemainingInviteCount());
            	kakao_remainingGroupMsgCount = String.valueOf(userProfile.getRemainingGroupMsgCount());
            	kakao_nickname = String.valueOf(userProfile.getNickname());
            	
            	user_id = String.valueOf(userProfile.getId());
            	access_token = String.valueOf(userProfile.getUUID());
            	// Copied onto TalsaRenAdstrack's static field so that class sees the same Kakao
            	// id.
            	TalsaRenAdstrack.kakao_user_id = user_id;
            	
            	TalsaRenLogUtil.i(TAG, "user_id:"+user_id);
            	TalsaRenLogUtil.i(TAG, "access_token:"+(access_token != null ? "***" : "null"));
            	
            	//用户信息
            	try{
            		// A fresh object on each success replaces the one from any earlier login; if a
            		// put throws, muserinfo stays partly filled and registration still proceeds.
            		muserinfo = new JSONObject();
            		muserinfo.put("kakao_nickname", kakao_nickname);
            		muserinfo.put("kakao_serviceid", kakao_serviceUserId);
            		muserinfo.put("kakao_profileimage", kakao_profileImagePath);
            		muserinfo.put("kakao_thumbnailimage", kakao_thumbnailImagePath);
            		TalsaRenLogUtil.i(TAG, "muserinfo:"+muserinfo.toString());
            	}catch(Exception ex){
            		TalsaRenLogUtil.i(TAG, "muserinfo-Exception:"+ex.getMessage());
            	}
            	
            	// Passes the statics just set; Kakao_autoRegist also reads the kakao_* fields
            	// directly, which is why they are filled before this call.
            	Kakao_autoRegist(mcontext, user_id, access_token, Kakao_Listener);
            	
            }
            
            @Override
            public void onNotSignedUp() {
                // No signup exists for this user, so one is requested; on success requestMe runs
                // again, fetching the profile once more and continuing to registration.
                GameAPI.requestSignUp(new ApiResponseCallback<Long>() {
                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                    	TalsaRenLogUtil.i(TAG, "requestSignUp-onSessionClosed-error="+"code:"+errorResult.getErrorCode()+"--message:"+errorResult.getErrorMessage()+"--HttpStatus:"+errorResult.getHttpStatus());
                    	TalsaRen.TalsaRenHandler.obtainMessage(1, TalsaRenKakaoLogin.kakao_popupWindow).sendToTarget();
                    	Kakao_Listener.onComplete("kakao", -2, errorResult.getErrorMessage(), "");
                    }
                    @Override
                    public void onNotSignedUp() {
                    	// Only logs, so the listener gets no callback in this case.
                    	TalsaRenLogUtil.i(TAG, "requestSignUp-onNotSignedUp");
                        
                    }
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                    	TalsaRenLogUtil.i(TAG, "requestSignUp-onFailure-error="+"code:"+errorResult.getErrorCode()+"--message:"+errorResult.getErrorMessage()+"--HttpStatus:"+errorResult.getHttpStatus());
                    	TalsaRen.TalsaRenHandler.obtainMessage(1, TalsaRenKakaoLogin.kakao_popupWindow).sendToTarget();
                    	Kakao_Listener.onComplete("kakao", -1, errorResult.getErrorMessage(), "");
                    }

                    @Override
                    public void onSuccess(Long result) {
                    	TalsaRenLogUtil.i(TAG, "requestSignUp-onSuccess");
                        requestMe(mcontext, Kakao_Listener);
                    }
                }, null);
            }
        });
    }

	//kakao自动注册
	public static void Kakao_autoRegist(final Context context,final String user_id,String access_token,final TalsaRen.ILemonKakaoLoginListener Kakao_Listener){
   		// Started here and stopped at the start of each of the four request callbacks, so every
   		// exit path closes it.
   		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
		
    	LemonAES mAes = new LemonAES();
		//参数
		Bundle parameters = new Bundle();
		// Only the nickname and the two image paths go through LemonAES.encrypt; ids, counts and
		// the token are sent as plain text.
		parameters.putString("kakao_thumbnailImagePath", mAes.encrypt(kakao_thumbnailImagePath));		//AES加密
		parameters.putString("kakao_profileImagePath", mAes.encrypt(kakao_profileImagePath));			//AES加密
		parameters.putString("kakao_nickname", mAes.encrypt(kakao_nickname));									//AES加密
		parameters.putString("kakao_serviceUserId", kakao_serviceUserId);
		parameters.putString("kakao_remainingInviteCount", kakao_remainingInviteCount);
		parameters.putString("kakao_remainingGroupMsgCount", kakao_remainingGroupMsgCount);
		parameters.putString("mob_id", user_id);				//用于注册帐号
		parameters.putString("access_token", access_token);		//用于注册密码
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "kakao");
		
		//设备ID
		if(TalsaRenUtil.getLocalDeviceId(context) != null){
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));//mac地址
		}
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID); 		//区分渠道号
		parameters.putString("game_code", TalsaRen.GAMECODE);
		
		//参数验证
		parameters.putString("v", "Android2.0.0");
		// The signature is the MD5 of user_id, GAMECODE and KEY joined without separators: user_id
		// "123", GAMECODE "g" and KEY "k" hash the text "123gk".
		parameters.putString("sign", TalsaRenUtil.md5(user_id+TalsaRen.GAMECODE+ TalsaRen.KEY));	// md5
		
		// onComplete carries the server's code, while transport errors map to -3, -4 and -5 and
		// pass the profile JSON as data.
		TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener(){

			@Override
			public void onComplete(int code, String message, String data) {
				
				TalsaRenLogUtil.i(TAG, "code:"+code);
				TalsaRenLogUtil.i(TAG, "msg:"+message);
				TalsaRenLogUtil.i(TAG, "data:"+data);
		   		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				// Server code 0 means registration succeeded; any other code reports -2 with that
				// code in the data string.
				if (code == 0){
					LemonGameADPurchase.adLogin(context);

					//解析数据
					try{
						// getString throws when a key is missing, and all four reads come before
						// the TalsaRen fields are assigned, so the catch reports -2 and returns
						// without touching them.
						JSONObject json_data = new JSONObject(data);
						String userid = json_data.getString("user_id");
						String token = json_data.getString("sign");
						String user_name = json_data.getString("user_name");
						String lockstatus = json_data.getString("lockstatus");
						
						//保存
						TalsaRen.LOGIN_AUTH_USERID = userid;
						TalsaRen.LOGIN_AUTH_TOKEN = token;
						// The raw reply text is kept whole alongside the parsed fields.
						TalsaRen.LOGIN_AUTH_DATA = data;
						TalsaRen.LOGIN_AUTH_USERNAME = user_name;
						TalsaRen.LOGIN_AUTH_LOCKSTATUS = lockstatus;
						
						//用户信息
		            	muserinfo.put("longtu_uid", userid);
		            	muserinfo.put("longtu_token", token);
		            	TalsaRenLogUtil.i(TAG, "muserinfo:"+muserinfo.toString());
		            	
					}catch(Exception ex){
						TalsaRenLogUtil.i(TAG, "asyncRequest-onComplete-Exception"+ex.getMessage());
						Kakao_Listener.onComplete("kakao", -2, ex.getMessage(), "拿到的code=" + String.valueOf(code));
						return;
					}
					
					TalsaRenLogUtil.i(TAG, "kakaologin onComplete!!!");
					TalsaRenLogUtil.i(TAG, "kakaologin message"+ message);	
					TalsaRenLogUtil.i(TAG, "kakaologin user_data:"+ data);
					TalsaRenLogUtil.i(TAG, "kakaologin kakao_info:"+ LemonKakaoSignup.kakao_userinfo);
					
					//提示用户是否需要取消注销
					if(TalsaRen.LOGIN_AUTH_LOCKSTATUS.equals("1")){
						TalsaRenLogUtil.i(TAG, "用户处于注销状态");	
						Message lmmsg = new Message();
						lmmsg.what = kakaoDialog;
						kakaologin_handler.sendMessage(lmmsg);
					}else {
						TalsaRenLogUtil.i(TAG, "用户正常登陆");
						Kakao_Listener.onComplete("kakao", 0, message,muserinfo.toString());
					}
					
				}else{
					TalsaRenLogUtil.i(TAG, "登录成功，code返回不为0");
					Kakao_Listener.onComplete("kakao", -2, message, "拿到的code=" + String.valueOf(code));
				}
			}
			
			//发生IO异常
			@Override
			public void onIOException(IOException ex) {
		   		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		   		// Code -3 is for I/O errors; the -4 and -5 handlers below follow the same shape.
		   		Kakao_Listener.onComplete("kakao", -3, ex.getMessage(), muserinfo.toString());
			}
			
			/** 发生找不到请求的资源异常 **/
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
		   		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		   		Kakao_Listener.onComplete("kakao", -4, ex.getMessage(), muserinfo.toString());
			}
			
			/** 发生URL错误异常 **/
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
		   		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		   		Kakao_Listener.onComplete("kakao", -5, ex.getMessage(), muserinfo.toString());
			}		
			
		});
	}
	

	
}
