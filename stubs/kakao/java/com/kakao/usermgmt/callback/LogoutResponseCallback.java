// Stand-in for Kakao's Android SDK (a sign-in service): answer of requestLogout.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
	public abstract void onCompleteLogout();
}
