/*
 * Builds the JSON request ticket from a uid and a Bundle of parameters. It also cuts the raw
 * ticket_sdata text out of a server reply so that text can be checked against the md5 signature
 * described at cert.
 */
package com.lemonrsa;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密通道的请求票据：{"uid":"...","params":{...}}
 */
public class TalsaRenTicket {

	/** 与平台约定的签名串，签名为md5(cert + ticket_sdata原文 + code + msg) */
	public static String cert = "TalsaRenTicketCert2015";

	private String uid = "";
	private Bundle params = new Bundle();

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setParams(Bundle params) {
		this.params = params == null ? new Bundle() : params;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		JSONObject p = new JSONObject();
		try {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// Every value becomes a string: an int 3 becomes "3", and a null value becomes "".
				p.put(key, value == null ? "" : String.valueOf(value));
			}
			json.put("uid", uid);
			json.put("params", p);
		} catch (JSONException e) {
			// 键均为字符串，不会发生
		}
		return json.toString();
	}

	/** 取出响应中ticket_sdata值的原文（服务器写出的样子，未经重新序列化） */
	public static String extractTicketSdata(String response) {
		// The value is cut from the reply text rather than parsed, because re-serializing could
		// change key order or spacing and so change the md5 input.
		int keyIndex = response.indexOf("\"ticket_sdata\"");
		if (keyIndex < 0) {
			return "";
		}
		// Moves past the colon and any whitespace to the first character of the value.
		int start = response.indexOf(':', keyIndex) + 1;
		while (Character.isWhitespace(response.charAt(start))) {
			start++;
		}
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < response.length(); i++) {
			char c = response.charAt(i);
			if (inString) {
				// A backslash skips the next character, so an escaped quote doesn't end the
				// string.
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
					if (depth == 0) {
						return response.substring(start, i + 1);
					}
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				// Brackets are counted. For {"ticket_sdata":{"a":[1,2]},"code":0} the depth goes
				// 1, 2, 1, 0, and {"a":[1,2]} is returned.
				if (--depth <= 0) {
					return response.substring(start, i + 1);
				}
			} else if (depth == 0 && c == ',') {
				// A bare number or literal ends at the first top-level comma;
				// "ticket_sdata":123,"code":0 gives 123.
				return response.substring(start, i).trim();
			}
		}
		// If no end is found, the rest of the reply is returned.
		return response.substring(start);
	}
}
