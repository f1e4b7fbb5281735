/*
 * Opens Kakao's message-block dialog, where the user chooses whether to receive messages. Success,
 * session closure, not-signed-up and failure are all only logged, and nothing is returned to the
 * caller.
 */
package com.quavoto.kakao;

import android.app.Activity;
import android.content.Context;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.game.GameAPI;
import com.kakao.network.ErrorResult;
import com.kakao.util.helper.log.Logger;
import com.talsaren.android.utils.TalsaRenLogUtil;

public class TalsaRenKakaoMessageSetting {

	private static final String TAG = "TalsaRenKakaoMessageSetting";
	
	/*메시지 차단 다이얼로그를 띄우는 Activity에서 호출하면 팝업이 생성된다. 수신자 수신 설정 화면.
	사용자가 메시지 차단/허용 여부를 설정할 수 있게 제공하는 다이얼로그.*/
	public static void showMsgSetting(Context context) {
        // context must be an Activity, or the cast throws ClassCastException before the dialog
        // opens.
        GameAPI.showMessageBlockDialog((Activity) context, new ApiResponseCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				TalsaRenLogUtil.i(TAG, "showMessageBlockDialog-onSuccess");
			}
			@Override
            public void onSessionClosed(final ErrorResult errorResult) {
				TalsaRenLogUtil.i(TAG, "showMessageBlockDialog-onSessionClosed");
				TalsaRenLogUtil.i(TAG, "errorResult:"+"--code:"+errorResult.getErrorCode()
						+"--message:"+errorResult.getErrorMessage()
						+"--HttpStatus:"+errorResult.getHttpStatus());
            }
			@Override
			public void onNotSignedUp() {
				TalsaRenLogUtil.i(TAG, "showMessageBlockDialog-onNotSignedUp");
			}
			@Override
            public void onFailure(ErrorResult errorResult) {
				// The base-class failure handling runs first; the error code, message and HTTP
				// status are then logged.
				super.onFailure(errorResult);
				TalsaRenLogUtil.i(TAG, "showMessageBlockDialog-onFailure");
				TalsaRenLogUtil.i(TAG, "errorResult:"+"--code:"+errorResult.getErrorCode()
						+"--message:"+errorResult.getErrorMessage()
						+"--HttpStatus:"+errorResult.getHttpStatus());
				Logger.d(errorResult.toString());
			}
		});
    }
}
