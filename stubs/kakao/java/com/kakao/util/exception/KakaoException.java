// Stand-in for Kakao's Android SDK (a sign-in service): its error type.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
	public KakaoException(String message) {
		super(message);
	}
}
