/*
 * Plain data holder for a Tstore payment reply, filled by ConverterFactory.Converter.fromJson.
 * toString prints the nested result and its products.
 */
package com.iap.tstore.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * Tstore支付应答：{"api_version","identifier","method","result":{"code","message","txid","receipt","product":[{"id","price"}]}}
 */
public class Response {

	public String api_version;
	public String identifier;
	public String method;
	/**
	 * Stays null unless set; fromJson sets it on every reply it returns.
	 */
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		/**
		 * Starts empty, so a reply without products still gives a non-null list.
		 */
		public List<Product> product = new ArrayList<Product>();

		@Override
		public String toString() {
			return "Result{code=" + code + ", message=" + message + ", txid=" + txid + ", receipt=" + receipt
					+ ", product=" + product + "}";
		}
	}

	public static class Product {
		public String id;
		public double price;

		@Override
		public String toString() {
			return "Product{id=" + id + ", price=" + price + "}";
		}
	}

	@Override
	public String toString() {
		return "Response{api_version=" + api_version + ", identifier=" + identifier + ", method=" + method
				+ ", result=" + result + "}";
	}
}
