/*
 * Builds a request string one pair at a time, and put returns the builder so calls can be chained.
 */
package com.iap.tstore.helper;

/**
 * 拼接Tstore支付请求参数："key=value&key2=value2"（按放入顺序）
 */
public class ParamsBuilder {

	private final StringBuilder sb = new StringBuilder();

	public ParamsBuilder put(String key, String value) {
		// "&" goes only between pairs, and keys and values are appended as given.
		// put("a","1").put("b","2") builds "a=1&b=2"; an empty builder builds "".
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append('=').append(value);
		return this;
	}

	public String build() {
		return sb.toString();
	}
}
