package com.talsaren.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口的普通响应：{"code":0,"message":"...","data":{...}}
 */
public class TalsaRenResponse {

	private int code;
	private String message;
	private String data;

	public TalsaRenResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			code = json.getInt("code");
			message = json.optString("message");
			data = json.isNull("data") ? "" : json.getString("data");
		} catch (JSONException e) {
			code = -1;
			message = e.getMessage();
			data = "";
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
