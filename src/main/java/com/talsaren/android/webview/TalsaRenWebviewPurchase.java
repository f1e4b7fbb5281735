/*
 * Shows the payment page named by the "purchase_url" extra in a full-screen WebView, which stays
 * hidden behind a spinner until it has loaded. Results go to TalsaRen.PURCHASE_LISTENER: 0 when
 * the page calls doFinish, and 1 when it calls doClose or the user confirms leaving with back.
 * doGoogle starts a Google Play in-app purchase through TalsaRen.googleInAppPurchasev3, passing
 * this activity. onActivityResult offers every result to TalsaRen.mHelper, and onDestroy dismisses
 * a spinner that is still showing.
 */
package com.talsaren.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import org.json.JSONObject;

/**
 * 用于支付的webview弹出界面
 * 
 * 
 */
public class TalsaRenWebviewPurchase extends Activity {

	// 获取到上个页面传递过来的url
	static String purchaseUrl;
	private static final String TAG = "TalsaRenPurchaseObject";
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private ProgressDialog mSpinner;
	private FrameLayout mContent;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		purchaseUrl = getIntent().getStringExtra("purchase_url");
		TalsaRenLogUtil.i(TAG, "url:" + purchaseUrl);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(this);

		// 展示网页
		setUpWebView();
		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		
		LinearLayout webViewContainer = new LinearLayout(this);
		mWebView = new WebView(this);
		mWebView.loadUrl(purchaseUrl);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes the JavaScriptInterface methods to page scripts as the global object
		// _script_2_java_.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// Hidden until onPageFinished reveals it, so a half-loaded payment page is never shown.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}
	private void dismissProgressDialog() {
		// Works both when no page ever started, so mSpinner is still null, and when the spinner
		// was already dismissed.
		if ((mSpinner != null) && mSpinner.isShowing()) {
			mSpinner.dismiss();
		}
	}
	@Override  
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
	
	// 回退时弹出对话框，确认是否关闭页面
	@Override
	public void onBackPressed() {

		// OK finishes and reports code 1, the same code doClose sends; Cancel keeps the page open.
		AlertDialog.Builder b = new AlertDialog.Builder(TalsaRenWebviewPurchase.this);
		b.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePage(getBaseContext()));
		b.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageOK(getBaseContext()),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
						finish();

						TalsaRen.PURCHASE_LISTENER.onComplete(1, "onBackPressed");
					}

				});
		b.setNegativeButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageCancel(getBaseContext()),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		b.create().show();
		
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches the base class first; mHelper.handleActivityResult then reports
		// whether the billing helper consumed it.
		super.onActivityResult(requestCode, resultCode, data);
		// Pass on the activity result to the helper for handling
		if (!TalsaRen.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the in-app billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	final class JavaScriptInterface {
		
		/**
		 * 关闭
		 */

		@JavascriptInterface
		public void doClose() {
			
			finish();
			TalsaRen.PURCHASE_LISTENER.onComplete(1, "cmd_close");
		}

		/**
		 * 完成
		 */

		@JavascriptInterface
		public void doFinish(String mycard_str) {
			// Success is reported before mycard_str is parsed, so a malformed string still yields
			// code 0; parse errors go to TalsaRenExceptionUtil.handle instead.
			finish();
			TalsaRen.PURCHASE_LISTENER.onComplete(0, "cmd_finish");
			TalsaRenLogUtil.i(TAG, "mycard_str："+mycard_str);
			JSONObject mycardObject = null;
			try{	
				String oid;
				String currency;
				String amount;
				// Expects an object with the fields oid, amount and currency, e.g.
				// {"oid":"A1","amount":"100","currency":"USD"}; a missing key throws and is caught
				// below, and the values are only logged.
				mycardObject = new JSONObject(mycard_str);
				oid=mycardObject.getString("oid");
				amount = mycardObject.getString("amount");
				currency=mycardObject.getString("currency");
				TalsaRenLogUtil.i(TAG,"mycard_appsflyer货币订单号："+oid);
				TalsaRenLogUtil.i(TAG,"mycard_appsflyer货币类型："+currency);
				TalsaRenLogUtil.i(TAG,"mycard_appsflyer货币钱数："+amount);
				
			}catch(Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}
		}

		/**
		 * google支付方式
		 * 
		 * @param item
		 * @param sid
		 */
		@JavascriptInterface
		public void doGoogle(String item, String sid,  String pay_ext) {
			// The item, sid and pay_ext strings come from the page and are passed to the purchase
			// call as they are.
			Log.e("info", "Google IAB begin");
			// The purchase is started from this activity, and its result is routed through
			// onActivityResult to TalsaRen.mHelper.
			TalsaRen.googleInAppPurchasev3(TalsaRenWebviewPurchase.this, item, sid, pay_ext);
			TalsaRenLogUtil.i(TAG, "item:" + item);
			TalsaRenLogUtil.i(TAG, "sid:" + sid);
			TalsaRenLogUtil.i(TAG, "pay_ext:" + pay_ext);
		}
	}

	private class TYWebViewClient extends WebViewClient {
		/**
		 * Returning false keeps every link loading inside this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Created on the first page start and reused for later loads.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(TalsaRenWebviewPurchase.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Hides the spinner and shows the WebView only after a page has finished loading.
			mSpinner.dismiss();

			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels the load on any SSL error instead of proceeding.
			handler.cancel();
		}
	}
	
}
