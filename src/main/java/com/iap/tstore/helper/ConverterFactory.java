/*
 * Turns Tstore JSON replies into Response or VerifyReceipt objects through one shared, stateless
 * Converter. Required fields are read with get methods, so a missing one raises JSONException and
 * the whole parse returns null. Optional fields use opt methods and fall back to "" or 0.
 */
package com.iap.tstore.helper;

import com.iap.tstore.pdu.Response;
import com.iap.tstore.pdu.VerifyReceipt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tstore应答JSON转换为pdu对象
 */
public class ConverterFactory {

	private static final Converter CONVERTER = new Converter();

	public static Converter getConverter() {
		return CONVERTER;
	}

	public static class Converter {

		/** 支付应答；不是合法应答时返回null */
		public Response fromJson(String json) {
			try {
				JSONObject o = new JSONObject(json);
				// "result" and its "code" are required. api_version, identifier, method, message,
				// txid and receipt become "" when absent.
				JSONObject r = o.getJSONObject("result");
				Response resp = new Response();
				resp.api_version = o.optString("api_version");
				resp.identifier = o.optString("identifier");
				resp.method = o.optString("method");
				resp.result = new Response.Result();
				resp.result.code = r.getString("code");
				resp.result.message = r.optString("message");
				resp.result.txid = r.optString("txid");
				resp.result.receipt = r.optString("receipt");
				JSONArray ps = r.optJSONArray("product");
				// A missing product array leaves the list empty, and an element that isn't an
				// object fails the whole parse. For [{"id":"A","price":1.5},{"id":"B"}] the list
				// holds A at 1.5 and B at 0.
				for (int i = 0; ps != null && i < ps.length(); i++) {
					Response.Product p = new Response.Product();
					p.id = ps.getJSONObject(i).optString("id");
					p.price = ps.getJSONObject(i).optDouble("price", 0);
					resp.result.product.add(p);
				}
				return resp;
			} catch (JSONException e) {
				return null;
			}
		}

		/** 票据验证应答；不是合法应答时返回null */
		public VerifyReceipt fromJson2VerifyReceipt(String json) {
			try {
				JSONObject o = new JSONObject(json);
				VerifyReceipt v = new VerifyReceipt();
				// status must be present and numeric. count defaults to 0, and so does each
				// missing charge_amount.
				v.status = o.getInt("status");
				v.detail = o.optString("detail");
				v.message = o.optString("message");
				v.count = o.optInt("count");
				JSONArray ps = o.optJSONArray("product");
				for (int i = 0; ps != null && i < ps.length(); i++) {
					JSONObject j = ps.getJSONObject(i);
					VerifyReceipt.Product p = new VerifyReceipt.Product();
					p.appid = j.optString("appid");
					p.tid = j.optString("tid");
					p.charge_amount = j.optDouble("charge_amount", 0);
					p.log_time = j.optString("log_time");
					p.product_id = j.optString("product_id");
					v.product.add(p);
				}
				return v;
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
