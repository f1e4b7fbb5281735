/*
 * Logs out through Kakao's GameAPI. On completion it resets the stored user-agreement flag to
 * false, so the next TalsaRenKakaoLogin shows the agreement notice again, and it reports 0 to the
 * listener.
 */
package com.quavoto.kakao;

import android.content.Context;

import com.kakao.game.GameAPI;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;

public class TalsaRenKakaoLogout {
	
	private static final String TAG="TalsaRenKakaoLogout";

	
	public TalsaRenKakaoLogout() {
	
	}

	public static void logout(final Context context,final TalsaRen.ILogoutListener Logout_Listener) {
		TalsaRenLogUtil.i(TAG, "into logout");
		// Only onCompleteLogout is overridden here, and the listener is called only from there.
		GameAPI.requestLogout(new LogoutResponseCallback(){
            @Override
            public void onCompleteLogout() {
            	TalsaRenLogUtil.i(TAG, "requestLogout-onComplete");
            	// The progress dialog is opened and closed around the preference write, all on the
            	// same thread.
            	TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
                TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context,false);
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
            	Logout_Listener.onComplete(0, "登出成功");
            }
        }); 
		
	}
	
}
