// Stand-in for Kakao's Android SDK (a sign-in service): the signed-in user's profile.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {
	public static void requestMe(final MeResponseCallback callback) {
		Session.answer(callback, true, a -> callback.onSuccess(new UserProfile(a)));
	}
}
