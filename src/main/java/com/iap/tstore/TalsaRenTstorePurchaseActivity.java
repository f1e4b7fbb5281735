/*
 * Runs one in-app purchase from a transparent, full-screen, landscape Activity that is started
 * with productId, serverId and pay_ext extras. onCreate passes these to LMTstore. LMTstore picks
 * the app id and environment (tracker values first, then the cache), builds an order id and sends
 * the payment request through IapPlugin. A successful plugin response is posted to mUiHandler. The
 * handler forwards the purchase to TalsaRenTstoreFinish for server-side delivery and, separately,
 * posts the receipt to the store's verification endpoint through ReceiptConfirm, whose result is
 * only logged. Failures go to the static TalsaRen.tstoreListenter with -1 or show up as a toast.
 */
package com.iap.tstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iap.tstore.helper.ConverterFactory;
import com.iap.tstore.helper.ParamsBuilder;
import com.iap.tstore.pdu.Response;
import com.iap.tstore.pdu.VerifyReceipt;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.cache.TalsaRenCache;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.unionconfig.TalsaRenUnionConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tstore支付用的透明Activity
 */

public class TalsaRenTstorePurchaseActivity extends Activity {

	private static String TAG = "TalsaRenPurchaseTstore";
 
 
	/**
	 * This is static, so it is shared by every instance and overwritten by each new purchase. The
	 * handler reads it when forwarding, so it holds the id of the most recent request.
	 */
	static String sdkOrderId = null; // 生成的订单号
	private IapPlugin mPlugin;// TStore
	/**
	 * Set from the "req.id" entry of the bundle that sendPaymentRequest returns. It only decides
	 * whether requestPayment reports success.
	 */
	private String mRequestId;// TStore

	//支付过程中可能影响支付结果的传入参数
	private Context Tcontext;
	private String TserverId;
	private String TpayExt;
	/**
	 * These are static and are only overwritten by non-empty values. A purchase whose sources are
	 * all empty therefore reuses the values from an earlier purchase in the same process.
	 */
	private static String TstoreAppId;
	private static String TstoreEnvironment;
	static boolean bCreated;
	LinearLayout layout;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏并设置横屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // 全屏标志
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		TalsaRenLogUtil.i(TAG, "TalsaRenTstorePurchaseActivity oncreate");

		// bCreated is reset to false later in this same block, so every onCreate call passes this
		// check.
		if (!bCreated) {
			bCreated = true;

			layout = new LinearLayout(TalsaRenTstorePurchaseActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Alpha 0 makes the layout invisible. A tap anywhere on it finishes the Activity.
			layout.setAlpha(0.0f);
			setContentView(layout);

			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});
			bCreated = false;
			TalsaRenLogUtil.i(TAG, "new出来的透明的activity：" + TalsaRenTstorePurchaseActivity.this);
			TalsaRenLogUtil.i(TAG, "new出来的透明的activity_context：" + this);

			Intent intent = getIntent();

			String productId = intent.getStringExtra("productId");
			final String pay_ext = intent.getStringExtra("pay_ext");
			final String serverId = intent.getStringExtra("serverId");

			// The static listener is passed in and then written back to the same static field
			// inside LMTstore.
			LMTstore(TalsaRenTstorePurchaseActivity.this, productId, serverId, pay_ext,
					TalsaRen.tstoreListenter);

		}

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void LMTstore(final Context context, String productId,final  String serverId,final String pay_ext,
			 TalsaRen.ITstoreListener TstoreListener) {

		// Callbacks below always read the static TalsaRen.tstoreListenter, never the
		// TstoreListener parameter.
		TalsaRen.tstoreListenter = TstoreListener;
		Tcontext = context;
		TserverId = serverId;
		TpayExt = pay_ext;
		//优先使用Adstrack中的AppId和支付环境
 		if(!TextUtils.isEmpty(TalsaRenAdstrack.Tstore_Pay_Environment)&&!TextUtils.isEmpty(TalsaRenAdstrack.TstoreAppId)){
  			TstoreAppId = TalsaRenAdstrack.TstoreAppId;
 			TstoreEnvironment = TalsaRenAdstrack.Tstore_Pay_Environment;
   			TalsaRenLogUtil.i(TAG, "Tstore的网络请求AppId：" + TstoreAppId);
			TalsaRenLogUtil.i(TAG, "Tstore的网络请求Environment：" + TstoreEnvironment);
		}else{
			//否则从缓存中读取
			TalsaRenCache LMCache = TalsaRenCache.get(Tcontext);
			String Tstore_AppId =  LMCache.getAsString(TalsaRenUnionConfig.TstoreAppID_Channel);
			String Tstore_Environment =  LMCache.getAsString(TalsaRenUnionConfig.TstoreEnvironment_channel);
			if(!TextUtils.isEmpty(Tstore_AppId)){
				TalsaRenLogUtil.i(TAG, "Tstore的缓存AppId：" + Tstore_AppId);
				TstoreAppId = Tstore_AppId;
			}
			if(!TextUtils.isEmpty(Tstore_Environment)){
				TalsaRenLogUtil.i(TAG, "Tstore的缓存Environment：" + Tstore_Environment);
				TstoreEnvironment = Tstore_Environment;
			}
		}
 		
 		//AppId或productId为空时不能进行支付请求
 		if(TextUtils.isEmpty(TstoreAppId)){
 			TalsaRenLogUtil.i(TAG, "Appid is null");
			TalsaRen.tstoreListenter.onComplete(-1, "Appid is null");
 		}else if(TextUtils.isEmpty(productId)){
 			TalsaRenLogUtil.i(TAG, "productId is null");
 			TalsaRen.tstoreListenter.onComplete(-1, "productId is null");
 		}else{
 			// Tstore开始
			if ("0".equals(TstoreEnvironment)) {
				mPlugin = IapPlugin.getPlugin(Tcontext, "development");
				TalsaRenLogUtil.i(TAG, "development");
			} else {
				mPlugin = IapPlugin.getPlugin(Tcontext, "release");
				TalsaRenLogUtil.i(TAG, "release");
			}
 			// 生成唯一订单号
 			StringBuilder sb = new StringBuilder();
 			// The order id is the current time in milliseconds followed by the login user id. For
 			// example, 1234 and user "42" give "123442".
 			sb.append(System.currentTimeMillis()).append(TalsaRen.LOGIN_AUTH_USERID);
 			sdkOrderId = sb.toString();
 			TalsaRenLogUtil.i(TAG, "生成订单号：" + sdkOrderId);
 
 			if (TextUtils.isEmpty(sdkOrderId)) {
 				TalsaRen.tstoreListenter
 				.onComplete(-1, "订单号生成有误，请重试.");
 				TalsaRenLogUtil
 				.i(TAG, "Tstore 订单号生成有误，请重试");
 			} else {

 				// This toast only tells whether the plugin accepted the request. The purchase
 				// outcome arrives later in onResponse.
 				if (requestPayment(TstoreAppId, productId, sdkOrderId, TalsaRen.tstoreListenter)) {
 					mUiHandler.obtainMessage(200, "Request Success !")
 					.sendToTarget();
 				} else {
 					mUiHandler.obtainMessage(200, "Request Failure !")
 					.sendToTarget();
 				}
 			}

 		}
 
	}

	// TStore
	private boolean requestPayment(final String appid, final String product_id,
			String tId, final TalsaRen.ITstoreListener tstoreListener) {
		// Returns true only when the plugin returns a bundle with a non-empty "req.id". The
		// callback reports the payment result separately.
		boolean result = false;
		Bundle req = null;
		String parameter = null;
		parameter = makeRequest(appid, product_id, tId);
		TalsaRenLogUtil.i(TAG, "requestPayment.parameter:" + parameter);
		req = mPlugin.sendPaymentRequest(parameter, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse data) {
				// A missing or zero-length response ends the purchase with -1, and the Activity is
				// left open.
				if (data == null || data.getContentLength() <= 0) {
					TalsaRenLogUtil.i(TAG, "onResponse() response data is null");

					TalsaRen.tstoreListenter.onComplete(-1, "response data is null");
					return;
				}
				TalsaRenLogUtil.i(TAG, "IapResponse:" + data.getContentLength());
				TalsaRenLogUtil.i(TAG, "IapResponse:" + data.getContentEncoding());
				TalsaRenLogUtil.i(TAG, "IapResponse:" + data.getContentToString());
				// json 데이터 취급 편리를 위해 디버그용 sdk pdu 로 변환
				Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
				String string = data.getContentToString();

				if (response == null) {
					TalsaRenLogUtil.i(TAG, "onResponse() invalid response data");
					TalsaRen.tstoreListenter.onComplete(-1, "onResponse() invalid response data");

				} else {
					TalsaRenLogUtil.i(TAG,
							"Response String : " + string);
					// 변환된 데이터는 오브젝트 toString() 로 확인
					StringBuffer sb = new StringBuffer("onResponse() \n");
					sb.append("From:" + data.getContentToString()).append("\n")
					.append("To:" + response.toString());
					TalsaRenLogUtil.i(TAG, "sb.toString():" + sb.toString());

					// "0000" is handled as a successful purchase and posted to the handler as
					// message 101. "9100" is reported as a user cancel, and any other code as a
					// purchase failure. Only the two failure paths finish the Activity; the
					// success path leaves it open.
					if (response.result.code.equals("0000")) {

						mUiHandler.obtainMessage(101, response).sendToTarget();

					} else {
						if (response.result.code.equals("9100")) {
							TalsaRenLogUtil.i(TAG, "用户取消支付");
							//返回SDK， 以提示用户 用户取消支付
							TalsaRen.tstoreListenter.onComplete(-1, "用户取消支付");

						} else {
							TalsaRenLogUtil.i(TAG,"Failed to request to purchase a item");
							//返回SDK， 以提示用户 购买失败
							TalsaRen.tstoreListenter.onComplete(-1, "Failed to request to purchase a item");
						}
 						finish();
					}
				}
			}

			@Override
			public void onError(String identifier, String code, String msg) {
				// A plugin error only shows a toast built from the identifier, code and message.
				// The listener is not called.
				mUiHandler.obtainMessage(200,
						"onError() identifier:" + identifier + " code:" + code
						+ " msg:" + msg).sendToTarget();
			}
		});
		if (req == null) {
			TalsaRenLogUtil.i(TAG, "req == null");
		} else {
			mRequestId = req.getString("req.id");
			if (mRequestId == null || mRequestId.length() == 0) {
				TalsaRenLogUtil.i(TAG,"mRequestId == null || mRequestId.length() == 0");
			} else {
				result = true;
			}
		}
		return result;
	}
	private String makeRequest(String appid, String product_id, String tId) {
		ParamsBuilder pb = new ParamsBuilder();
		String product_name = "";

		// The caller has already checked that appid and product_id are non-empty, so trim()
		// receives non-null strings. The appid is also upper-cased.
		pb.put("appid", appid.trim().toUpperCase()).put("product_id",
				product_id.toString().trim());

		// product_name is the empty string, so the else branch runs and sends an empty
		// product_name.
		if (!TextUtils.isEmpty(product_name)) {
			pb.put("product_name", product_name);
		} else {
			pb.put("product_name", "");
		}
		// Missing tid or callback URL values are sent as empty strings, not left out.
		if (!TextUtils.isEmpty(tId)) {
			pb.put("tid", tId);
		} else {
			pb.put("tid", "");
		}
		if (!TextUtils.isEmpty(TalsaRen.Tstore_CALLBACK_URL)) {
			pb.put("bpinfo", TalsaRen.Tstore_CALLBACK_URL);
		} else {
			pb.put("bpinfo", "");
		}

		return pb.build();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the Activity.
	 * Plugin callbacks posted here therefore run on that thread.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				TalsaRenLogUtil.i(TAG, "msg.what =101");
				Response response = (Response) msg.obj;

				JSONObject json = new JSONObject();

				try {

					// The verification body holds the upper-cased app id, the transaction id and
					// the receipt as "signdata". A JSONException is only logged, and the request
					// still goes out with the fields put so far.
					json.put("appid", TstoreAppId.toUpperCase());
					json.put("txid", response.result.txid);
					TalsaRenLogUtil.i("Receipt",response.result.receipt.length()+" is the receipt ");
					json.put("signdata", response.result.receipt);
					TalsaRenLogUtil
							.i(TAG,
									"Success while composing json data for verification receipt.");
				} catch (JSONException e) {

					e.printStackTrace();
					TalsaRenLogUtil
							.i(TAG,
									"Failed while composing json data for verification receipt.");
				}

				// Item id and price come from the first product in the response, so the list must
				// hold at least one entry. The price is passed as the charge amount.
				TalsaRenTstoreFinish
						.LMTsotreFinsh(
								Tcontext,
								TstoreAppId.toUpperCase(),
								sdkOrderId,
								response.result.product.get(0).id,
								response.result.product.get(0).price,
								TserverId,
								TpayExt,
								response.result.txid,
								response.result.receipt);

				// 向Tstore验证票据
				ReceiptConfirm rc = new ReceiptConfirm();
				// Verification runs independently of the server callback above. Its result is only
				// logged and never reaches the listener.
				rc.execute(json.toString());

			} else if (msg.what == 200) {
				// Message 200 carries a ready-made text, which is shown as a toast.
				TalsaRenLogUtil.i(TAG, "msg.what =200");
				TalsaRenLogUtil.i(TAG, "msg.obj=" + (String) msg.obj);
				TalsaRenMyToast.showMessage(
						Tcontext,
						(String) msg.obj);
			}
		}
	};

	/**
	 * Posts the receipt JSON to the store's verification endpoint off the UI thread and logs the
	 * parsed reply on completion.
	 */
	private class ReceiptConfirm extends AsyncTask<String, Void, String> {
		// 将读出来的内容转为String

		final String convertStreamToString(InputStream is) throws IOException {
			// Reads one byte at a time until end of stream. toString() decodes the bytes with the
			// platform default charset.
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			int i;
			while ((i = is.read()) != -1) {

				bs.write(i);
			}
			return bs.toString();
		}

		// 执行网络请求

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			String DEV_SERVER_URL = "";
			if ("0".equals(TstoreEnvironment)) {
				DEV_SERVER_URL = "https://iapdev.tstore.co.kr/digitalsignconfirm.iap";

			} else {
				DEV_SERVER_URL = "https://iap.tstore.co.kr/digitalsignconfirm.iap";
			}
			HttpPost httpPostRequest = new HttpPost(DEV_SERVER_URL);

			try {
				// The body is sent as UTF-8 JSON. If encoding fails, the request still goes out
				// without an entity.
				StringEntity se = new StringEntity(params[0], "UTF-8");
				httpPostRequest.setEntity(se);
				httpPostRequest.setHeader("Content-type",
						"application/json");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse resp = client.execute(httpPostRequest);
				// Only HTTP 200 with an entity yields a body. Any other status, a null entity or
				// any caught exception yields null.
				if (resp.getStatusLine().getStatusCode() == 200) {
					// 获取相应的entity对象
					HttpEntity respEntity = resp.getEntity();
					if (respEntity != null) {
						try {
							InputStream ins = respEntity.getContent();
							return convertStreamToString(ins);

						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						return null;
					}
				} else {
					return null;
				}

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			return null;
		}

		// 当后台操作结束时，此方法将会被调用，
		// 计算结果将做为参数传递到此方法中。
		@Override
		protected void onPostExecute(String result) {
			TalsaRenLogUtil.i(TAG, "需要解析的票据结果："+result);
			// A null or empty result is logged as a failed verification, and nothing else happens.
			if (TextUtils.isEmpty(result)) {
				TalsaRenLogUtil
						.i(TAG,
								"Failed to request to verify receipt.");
			} else {
				VerifyReceipt r = ConverterFactory.getConverter()
						.fromJson2VerifyReceipt(result);
				TalsaRenLogUtil.i(TAG, "开始解析票据：" + r.toString());
				TalsaRenLogUtil.i(TAG, "开始解析票据：" + r.detail);
				TalsaRenLogUtil.i(TAG, "开始解析票据：" + r.count);
				TalsaRenLogUtil.i(TAG, "开始解析票据：" + r.message);
				TalsaRenLogUtil.i(TAG, "开始解析票据：" + r.status);
				TalsaRenLogUtil.i(TAG, "开始解析票据：" + r.product);

				// The new Product is replaced at once by the first element of the reply, so the
				// reply must list at least one product.
				VerifyReceipt.Product pro = new VerifyReceipt.Product();
				pro = r.product.get(0);
				TalsaRenLogUtil.i(TAG, "pro.getAppid():" + pro.getAppid());
				TalsaRenLogUtil.i(TAG, "pro.getTid():" + pro.getTid());
				TalsaRenLogUtil.i(TAG, "pro.getCharge_amount():"
						+ pro.getCharge_amount());
				TalsaRenLogUtil.i(TAG, "pro.getLog_time():" + pro.getLog_time());
				TalsaRenLogUtil.i(TAG, "pro.getProduct_id():" + pro.getProduct_id());

			}
		}

	}

}
