// Stand-in for T-store's IAP plugin (SK planet in-app billing): the body of one store answer.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {
	private final String mContent;

	IapResponse(String content) {
		mContent = content;
	}

	public int getContentLength() {
		return mContent.getBytes(StandardCharsets.UTF_8).length;
	}

	public String getContentEncoding() {
		return "UTF-8";
	}

	public String getContentToString() {
		return mContent;
	}
}
