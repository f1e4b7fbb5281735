// Stand-in for Kakao's Android SDK (a sign-in service): an API error.
package com.kakao.network;

public class ErrorResult {
	private final int errorCode;
	private final String errorMessage;
	private final int httpStatus;

	public ErrorResult(int errorCode, String errorMessage, int httpStatus) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.httpStatus = httpStatus;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	@Override
	public String toString() {
		return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "', httpStatus=" + httpStatus + "}";
	}
}
