// Stand-in for T-store's IAP plugin (SK planet in-app billing): a local store that answers UNPAID (result code "9100",
// user canceled) unless test code sets resultCode to "0000" (paid).
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {
	/** Result code of every payment answer: "9100" user canceled (default), "0000" paid. Only tests change it. */
	public static String resultCode = "9100";

	/** The store's products: product_id -> price (KRW). */
	static final Map<String, Double> PRICES = new HashMap<String, Double>();
	static {
		PRICES.put("gold100", 1100.0);
		PRICES.put("gold500", 5500.0);
	}

	private static int sRequests;

	public interface RequestCallback {
		void onResponse(IapResponse data);
		void onError(String identifier, String code, String msg);
	}

	// mode ("development"/"release") picks the store's server; there is one local store here
	public static IapPlugin getPlugin(Context ctx, String mode) {
		return new IapPlugin();
	}

	// param: "appid=..&product_id=..&product_name=..&tid=..&bpinfo=.."
	public Bundle sendPaymentRequest(String param, final RequestCallback callback) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : param.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		final String reqId = "req" + (++sRequests);
		final String answer = answer(reqId, p);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(new IapResponse(answer));
			}
		});
		Bundle req = new Bundle();
		req.putString("req.id", reqId);
		return req;
	}

	private static String answer(String reqId, Map<String, String> p) {
		String code = resultCode;
		String productId = p.get("product_id");
		Double price = PRICES.get(productId);
		String message = "9100".equals(code) ? "user canceled" : "0000".equals(code) ? "success" : "failed";
		if ("0000".equals(code) && price == null) {
			code = "9101";
			message = "unknown product";
		}
		try {
			JSONObject result = new JSONObject();
			JSONArray products = new JSONArray();
			result.put("code", code).put("message", message);
			if ("0000".equals(code)) {
				String txid = "TX" + System.currentTimeMillis() + reqId;
				String receipt = p.get("appid") + "|" + p.get("tid") + "|" + productId + "|" + txid;
				result.put("txid", txid);
				result.put("receipt", Base64.getEncoder().encodeToString(receipt.getBytes(StandardCharsets.UTF_8)));
				products.put(new JSONObject().put("id", productId).put("price", price.doubleValue()));
			} else {
				result.put("txid", "").put("receipt", "");
			}
			result.put("product", products);
			return new JSONObject().put("api_version", "1.0").put("identifier", reqId).put("method", "purchase")
					.put("result", result).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
