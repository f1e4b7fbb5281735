// Stand-in for Kakao's Android SDK (a sign-in service): a page of friends.
package com.kakao.friends.response;

import com.kakao.friends.response.model.FriendInfo;

import java.util.List;

public class FriendsResponse {
	private final List<FriendInfo> friends;

	public FriendsResponse(List<FriendInfo> friends) {
		this.friends = friends;
	}

	public List<FriendInfo> getFriendInfoList() {
		return friends;
	}

	@Override
	public String toString() {
		return "FriendsResponse" + friends;
	}
}
