// Stand-in for Kakao's Android SDK (a sign-in service): one friend (an entry of "friends" in the data file).
package com.kakao.friends.response.model;

import org.json.JSONObject;

public class FriendInfo {
	private final JSONObject f;

	public FriendInfo(JSONObject f) {
		this.f = f;
	}

	public long getId() {
		return f.optLong("id");
	}

	public String getProfileNickname() {
		return f.optString("nickname", null);
	}

	public String getProfileThumbnailImage() {
		return f.optString("thumbnail_image", null);
	}

	@Override
	public String toString() {
		return f.toString();
	}
}
