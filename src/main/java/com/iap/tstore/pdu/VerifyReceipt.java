/*
 * Plain data holder for a Tstore receipt-verification reply, filled by
 * ConverterFactory.Converter.fromJson2VerifyReceipt. Each Product has getters beside its public
 * fields, and toString prints every nested value.
 */
package com.iap.tstore.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * Tstore票据验证应答：{"status","detail","message","count","product":[{"appid","tid","charge_amount","log_time","product_id"}]}
 */
public class VerifyReceipt {

	/**
	 * status and count stay 0 when nothing sets them.
	 */
	public int status;
	public String detail;
	public String message;
	public int count;
	/**
	 * Non-null from construction, so code can loop over it even when the reply had no products.
	 */
	public List<Product> product = new ArrayList<Product>();

	public static class Product {
		public String appid;
		public String tid;
		public double charge_amount;
		public String log_time;
		public String product_id;

		public Product() {
		}

		public String getAppid() { return appid; }
		public String getTid() { return tid; }
		public double getCharge_amount() { return charge_amount; }
		public String getLog_time() { return log_time; }
		public String getProduct_id() { return product_id; }

		@Override
		public String toString() {
			return "Product{appid=" + appid + ", tid=" + tid + ", charge_amount=" + charge_amount
					+ ", log_time=" + log_time + ", product_id=" + product_id + "}";
		}
	}

	@Override
	public String toString() {
		return "VerifyReceipt{status=" + status + ", detail=" + detail + ", message=" + message
				+ ", count=" + count + ", product=" + product + "}";
	}
}
