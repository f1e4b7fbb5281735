/*
 * Requests a Kakao event reward for the logged-in user when an event code is configured, reporting
 * the outcome through the given listener. If the code from TalsaRenAdstrack is empty or the text
 * "null", the listener gets 0 at once and no request is sent. Otherwise it posts the game id, user
 * id, event code and login token. It then parses the JSON reply, mapping code "200" to 0 and
 * anything else to -1.
 */
package com.quavoto.kakao;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenKakaoEvent {

	private static final String TAG = "TalsaRenKakaoEvent";

	public static void sendReward(Context context, final TalsaRen.ILemonKakaoSendRewardListener mkakaoSendRewardListener) {
		TalsaRenLogUtil.i(TAG, "into sendReward");
		String event_code= TalsaRenAdstrack.kakao_event_code;
		// The listener gets 0 here for a disabled feature, the same code a granted reward
		// produces, so callers cannot tell the two apart by code alone.
		if(event_code.equals("null")||event_code.equals("")){
			TalsaRenLogUtil.i(TAG, "kakao任务奖励--该功能处于关闭状态");
			mkakaoSendRewardListener.onComplete(0,"kakao任务奖励--该功能处于关闭状态");
		}else{
			TalsaRenLogUtil.i(TAG, "kakao任务奖励--该功能处于开启状态");
			Bundle parameters = new Bundle();
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
			parameters.putString("event_code",event_code);
			parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
			// This variant's success callback hands back the raw response string, which is parsed
			// below.
			TalsaRen.asyncRequestWithoutTicket(TalsaRen.KAKAO_REWARD_URL, parameters, "POST", new TalsaRen.IRequestWithoutTicketListener() {
				// The three transport-error paths give the listener -1 with the exception's message.
				@Override
				public void onMalformedURLException(MalformedURLException ex) {
					TalsaRenLogUtil.i(TAG, "sendReward--onMalformedURLException");
					TalsaRenLogUtil.i(TAG, "message:" + ex.getMessage());
					mkakaoSendRewardListener.onComplete(-1, ex.getMessage());
				}
				@Override
				public void onIOException(IOException ex) {
					TalsaRenLogUtil.i(TAG, "sendReward--onIOException");
					TalsaRenLogUtil.i(TAG, "message:" + ex.getMessage());
					mkakaoSendRewardListener.onComplete(-1, ex.getMessage());
				}
				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {
					TalsaRenLogUtil.i(TAG, "sendReward--onFileNotFoundException");
					TalsaRenLogUtil.i(TAG, "message:" + ex.getMessage());
					mkakaoSendRewardListener.onComplete(-1, ex.getMessage());
				}
				@Override
				public void onComplete(String resp) {
					TalsaRenLogUtil.i(TAG, "sendReward--onComplete");
					TalsaRenLogUtil.i(TAG, "resp:" + resp);
					// If "code" parses but "message" is missing, the exception leaves message
					// null. For example, {"code":"200"} still gives the listener 0 with a null
					// message.
					String code = null;
					String message = null;
					try {
						JSONObject json = new JSONObject(resp);
						code = json.getString("code");
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
						TalsaRenLogUtil.i(TAG, "sendReward--JSONException--e=" + e.getMessage());
					}
						// code stays null when the response could not be parsed
						if ("200".equals(code)) {
							mkakaoSendRewardListener.onComplete(0,message);
						} else {
							// Example: {"code":"500","message":"x"} yields -1 with
							// "code=500--message=x"; unparseable text yields
							// "code=null--message=null".
							mkakaoSendRewardListener.onComplete(-1, "code=" + code + "--message=" + message);
						}
				}
			});
		}

	}
}
