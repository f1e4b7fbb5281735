/*
 * Runs when a newly bought Google Play item has been consumed: it logs the purchase, records the
 * pay mark and purchase log with the price stored on TalsaRen, and on a successful consume sends
 * an app event and has TalsaRen.TalsaRenGooglePlayV3_ConsumeFinish ask the server to credit the
 * item.
 */
package com.talsaren.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.iap.googleinapp.paymark.LemonGamePurchasePayMark;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**google购买完成之后的消耗监听**/
class TalsaRenPurchaseConsumeListener implements IabHelper.OnConsumeFinishedListener{
	/**
	 * Copied from TalsaRenPurchaseFlowListener so the server report uses the values given to the
	 * original purchase call.
	 */
	private final String pay_ext;
	private final String serverId;
	private final Context context;

	TalsaRenPurchaseConsumeListener(String pay_ext, String serverId,Context context) {
		this.pay_ext=pay_ext;
		this.serverId=serverId;
		this.context=context;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d("TalsaRen", "Consumption finished. Purchase: " + purchase + ", result: " + result);
		Log.d("TalsaRen","sku:" + purchase.getSku());
		Log.d("TalsaRen","token:" + purchase.getToken());
		Log.d("TalsaRen","json:" + purchase.getOriginalJson());
		Log.d("TalsaRen","orderid:" + purchase.getOrderId());
		Log.d("TalsaRen", "consumAsync successful finish.");

		/**=====================打log日志============================**/
		LemonGamePurchasePayMark.talsarenPurchasePayMark(pay_ext, TalsaRen.pay_amount, TalsaRen.pay_currency, serverId, purchase);

		/**=======================向服务器添加充值新增信息============================**/
		TalsaRen.instaceManage.TalsaRenPurchaseLogManage(context, pay_ext, TalsaRen.pay_amount, TalsaRen.pay_currency, serverId, purchase.getSku(), purchase.getPackageName(), purchase.getOrderId(), purchase.getToken());

		// The pay mark and purchase log above are written even when consuming failed; crediting
		// happens only when the helper still exists and the result is a success.
		if (TalsaRen.mHelper != null) {
			if (result.isSuccess()) {
				Bundle params =new Bundle();
				params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, TalsaRen.pay_currency); //货币类型
				params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, TalsaRen.pay_amount);//充值的货币格式数量
				params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getSku());//充值商品id


				//自定义事件提交，第三个参数时一个bundle
				AppEventsLogger logger =AppEventsLogger.newLogger(context);
				// pay_amount, for example "1.99", is logged as the event value 1.99 and also sent
				// as a string in the content-type field.
				logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, Double.parseDouble(TalsaRen.pay_amount), params);
				TalsaRenLogUtil.i("MFASA","Add to cart event");
				/*向服务器确认购买*/
				TalsaRen.TalsaRenGooglePlayV3_ConsumeFinish(context,serverId,purchase,pay_ext);
			}
			else
				Log.d("TalsaRen","Consumption error.");
			Log.d("TalsaRen", "End consumption flow.");
		}
	}
}
