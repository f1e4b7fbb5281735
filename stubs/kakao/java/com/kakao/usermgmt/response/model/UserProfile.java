// Stand-in for Kakao's Android SDK (a sign-in service): a user's profile (the "account" of the data file).
package com.kakao.usermgmt.response.model;

import org.json.JSONObject;

public class UserProfile {
	private final JSONObject a;

	public UserProfile(JSONObject a) {
		this.a = a;
	}

	public long getId() {
		return a.optLong("id");
	}

	public String getUUID() {
		return a.optString("uuid", null);
	}

	public String getNickname() {
		return a.optString("nickname", null);
	}

	public String getProfileImagePath() {
		return a.optString("profile_image", null);
	}

	public String getThumbnailImagePath() {
		return a.optString("thumbnail_image", null);
	}

	public long getServiceUserId() {
		return a.optLong("service_user_id");
	}

	public int getRemainingInviteCount() {
		return a.optInt("remaining_invite_count");
	}

	public int getRemainingGroupMsgCount() {
		return a.optInt("remaining_group_msg_count");
	}

	// the uuid is left out, as the caller treats it as a secret
	@Override
	public String toString() {
		return "UserProfile{id=" + getId() + ", nickname='" + getNickname() + "', serviceUserId=" + getServiceUserId()
				+ ", profileImagePath='" + getProfileImagePath() + "', thumbnailImagePath='" + getThumbnailImagePath()
				+ "', remainingInviteCount=" + getRemainingInviteCount() + ", remainingGroupMsgCount=" + getRemainingGroupMsgCount() + "}";
	}
}
