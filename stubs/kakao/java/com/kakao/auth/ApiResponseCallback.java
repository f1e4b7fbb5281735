// Stand-in for Kakao's Android SDK (a sign-in service): the answer of one API request.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {
	public abstract void onSuccess(T result);

	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onNotSignedUp();

	public void onFailure(ErrorResult errorResult) {
	}

	public void onDidStart() {
	}

	public void onDidEnd() {
	}
}
