/*
 * Shows a person-center web page in a full-screen WebView; its URL comes from the
 * "personcenter_url" extra. The page's JavaScript calls become result codes for
 * TalsaRen.web_Person_CenterListener: 0 logout success, 1 logout failure, 2 back confirmed, 3
 * close, 4 finish. The WebView stays hidden while TYWebViewClient shows a spinner, and it appears
 * once the page finishes loading. For an avatar change, doUploadImage saves the page's callback
 * name and image name. onActivityResult then decodes the picked image and uploads it, and the
 * upload callback stores the returned link in imageLink and posts message 12 to
 * TalsaRen.TalsaRenHandler. The static fields carry this state between those steps and are visible
 * outside the class.
 */
package com.talsaren.android.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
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
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于个人信息的webview弹出界面,并提供接口修改头像
 * 
 * 
 */
public class TalsaRenWebviewPersonCenter extends Activity {

	// 获取到上个页面传递过来的url
	static String personCenterUrl;
	/**
	 * Set to the current instance in onCreate; doUploadImage and the upload callback use it as the
	 * Context for the upload and for toasts.
	 */
	static Context context;
	private static final String TAG = "TalsaRenPersonCenterObject";
	/**
	 * Match-parent layout params shared with the WebView so it fills the container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private ProgressDialog mSpinner;
	private FrameLayout mContent;
	public static String funcJs;
	public static String Image_name;
	public static WebView mWebView;
	public static String imageLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		personCenterUrl = getIntent().getStringExtra("personcenter_url");
		TalsaRenLogUtil.i(TAG, "url:" + personCenterUrl);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(this);

		// 展示网页
		setUpWebView();

		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void setUpWebView() {
		
		LinearLayout webViewContainer = new LinearLayout(this);
		mWebView = new WebView(this);

		mWebView.loadUrl(personCenterUrl);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Pages reach the @JavascriptInterface methods through the global object _script_2_java_,
		// for example _script_2_java_.doClose().
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// Kept hidden until onPageFinished, so a partly loaded page is never shown.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);

	}

	// 回退时弹出对话框，确认是否关闭页面
	@Override
	public void onBackPressed() {

		// Back opens a confirmation dialog: OK finishes and reports code 2, and Cancel leaves the
		// page open.
		AlertDialog.Builder b = new AlertDialog.Builder(TalsaRenWebviewPersonCenter.this);
		b.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePage(getBaseContext()));
		b.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageOK(getBaseContext()),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// finish() only schedules the end of the activity, so the listener call
						// after it still runs.
						finish();

						TalsaRen.web_Person_CenterListener.oncomplete(2, "onBackPressed");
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

	/**
	 * Methods exposed to page scripts; WebView calls them on its JavaScript bridge thread, not on
	 * the main thread.
	 */
	final class JavaScriptInterface {

		/**
		 * 开始执行上传照片的操作
		 */
		@JavascriptInterface
		public void doUploadImage(String js, String imageName) {
			TalsaRenLogUtil.i(TAG, "开始上传图片");
			// Results carrying TalsaRenWebPersonCenterUploadPic.REQUEST_CODE are handled in
			// onActivityResult; funcJs and Image_name keep the page's values for that later step.
			TalsaRenWebPersonCenterUploadPic.talsaRenCheckSDcard(context);
			funcJs = js;
			Image_name = imageName;
		}

		/**
		 * 关闭
		 */

		@JavascriptInterface
		public void doClose() {
			
			finish();
			TalsaRen.web_Person_CenterListener.oncomplete(3, "cmd_close");
		}

		/**
		 * 完成
		 */

		@JavascriptInterface
		public void doFinish() {
			
			finish();
			TalsaRen.web_Person_CenterListener.oncomplete(4, "cmd_finish");
		}

		/**
		 * 登出
		 */
		@JavascriptInterface
		public void LM_Logout() {
			TalsaRenLogUtil.i(TAG, "logout执行");
			finish();
			// Logout counts as successful only when both the token and the user id are null at
			// this point; if either one is still set, code 1 is reported.
			if (TalsaRen.LOGIN_AUTH_TOKEN == null && TalsaRen.LOGIN_AUTH_USERID == null) {
				TalsaRen.web_Person_CenterListener.oncomplete(0, "cmd_logout_success");
			}
			else {
				TalsaRen.web_Person_CenterListener.oncomplete(1, "cmd_logout_fail");
			}
		}
	}

	private class TYWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false keeps every navigation inside this WebView instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Created on the first page start and reused for every later load, including
			// redirects.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(TalsaRenWebviewPersonCenter.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Dismisses the spinner created in onPageStarted, then reveals the WebView that
			// setUpWebView left INVISIBLE.
			mSpinner.dismiss();

			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// A page closed while loading still shows the spinner.
		if (mSpinner != null) {
			mSpinner.dismiss();
		}
		super.onDestroy();
	}

	/** 选完照片回调处理上传 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the upload request is handled; a cancelled pick or any
		// other request code is ignored.
		if (requestCode == TalsaRenWebPersonCenterUploadPic.REQUEST_CODE && resultCode == Activity.RESULT_OK) {

			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的uri

				try {
					InputStream input = getContentResolver().openInputStream(originalUri);
					Bitmap mbitmap = BitmapFactory.decodeStream(input);
					input.close();
					// The upload runs asynchronously, and the server's JSON reply arrives in
					// onComplete.
					TalsaRenUploadBitmapFile.asyncRequestUpload(context, TalsaRen.PURCHASE_LOG_FILE,
							mbitmap, "wf", new TalsaRen.IRequestUploadFbListener() {
								@Override
								public void onComplete(String json) {
									TalsaRenLogUtil.i(TAG, json);
									JSONObject jo;
									try {
										jo = new JSONObject(json);
										// Expects a reply such as
										// {"code":"0","message":"...","data":"{\"file_link\":\"...\"}"};
										// code is parsed to an int, and only 0 reads data as a
										// string, parses it again and stores file_link in
										// imageLink.
										String code = jo.getString("code");
										String msg = jo.getString("message");
										Log.i(TAG, "uploadimageFile code=" + code + ",message=" + msg);
										int code_int = Integer.parseInt(code);
										if (code_int == 0) {
											String data = jo.getString("data");
											JSONObject jo_data = new JSONObject(data);
											imageLink = jo_data.getString("file_link");
											Log.i(TAG, "uploadimageFile imageLink=" + imageLink);
											TalsaRenLogUtil.i(TAG, "js方法：" + funcJs);
											TalsaRenLogUtil.i(TAG,"js 图片名字：" + Image_name);
										}
										//上传完成之后，将处理事件放入主线程
										Message msg_uploaded = new Message();
										// Posted whatever the code, so after a failed upload
										// imageLink keeps its previous value.
										msg_uploaded.what = 12;
										TalsaRen.TalsaRenHandler.sendMessage(msg_uploaded);

									} catch (JSONException e) {
										// A malformed reply shows the same localized message as a
										// failed image read below.
										TalsaRenMyToast.showMessage(TalsaRenWebviewPersonCenter.context,
												TalsaRenLemonLanguageManage.TalsaRenLanguageManageHaveNoSDcard(TalsaRenWebviewPersonCenter.context));

										e.printStackTrace();
									}
								}
							});

				} catch (IOException e) {
					TalsaRenMyToast.showMessage(context,
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageHaveNoSDcard(context));
					e.printStackTrace();
				}
			}
		}
	}
}
