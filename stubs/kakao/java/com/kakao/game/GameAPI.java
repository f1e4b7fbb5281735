// Stand-in for Kakao's Android SDK (a sign-in service): game APIs (sign-up, logout, friends, message setting).
package com.kakao.game;

import android.app.Activity;
import android.app.AlertDialog;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.Session;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.usermgmt.callback.LogoutResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GameAPI {

	/** Signs out: the session closes. */
	public static void requestLogout(final LogoutResponseCallback callback) {
		Session.getCurrentSession().close();
		Session.post(callback::onCompleteLogout);
	}

	/** Marks the open account signed up (in memory) and answers its id. */
	public static void requestSignUp(final ApiResponseCallback<Long> callback, Map<String, String> properties) {
		Session.answer(callback, false, a -> {
			try {
				a.put("signed_up", true);
			} catch (Exception e) {
			}
			callback.onSuccess(a.optLong("id"));
		});
	}

	/** Answers the account's friends from offset, at most limit of them. */
	public static void requestRegisteredFriends(final ApiResponseCallback<FriendsResponse> callback, final RegisteredFriendContext context) {
		Session.answer(callback, true, a -> {
			JSONArray arr = a.optJSONArray("friends");
			List<FriendInfo> list = new ArrayList<FriendInfo>();
			for (int i = context.getOffset(); arr != null && i < arr.length() && list.size() < context.getLimit(); i++) {
				list.add(new FriendInfo(arr.optJSONObject(i)));
			}
			callback.onSuccess(new FriendsResponse(list));
		});
	}

	/** Asks whether to receive the game's KakaoTalk messages; onSuccess(true) = allowed, false = blocked. */
	public static void showMessageBlockDialog(final Activity activity, final ApiResponseCallback<Boolean> callback) {
		Session.answer(callback, false, a -> new AlertDialog.Builder(activity)
				.setTitle("메시지 수신 설정")
				.setMessage("이 게임에서 보내는 카카오톡 메시지를 받으시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("허용", (d, w) -> callback.onSuccess(true))
				.setNegativeButton("차단", (d, w) -> callback.onSuccess(false))
				.show());
	}
}
