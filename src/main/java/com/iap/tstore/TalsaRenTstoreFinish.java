/*
 * Sends a finished store purchase, together with player, device and channel identity, to the game
 * server's store callback URL and passes the server's answer on. The progress dialog opens before
 * the asynchronous POST. Every listener callback closes the dialog and finishes the calling
 * Activity, so the context passed in must be an Activity. Only onComplete reports to
 * TalsaRen.tstoreListenter: a JSON reply with code 0 becomes (0, success text). Any other code, or
 * a reply that cannot be parsed, becomes -1 with the code, message or exception text appended.
 */
package com.iap.tstore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenTstoreFinish {

	private static String TAG = TalsaRenTstoreFinish.class.getSimpleName();

	/**
	 * Posts a completed store purchase to the game server's callback URL and reports the server's
	 * verdict to TalsaRen.tstoreListenter. The context must be an Activity, because every
	 * callback casts it and finishes it.
	 */
	public static void LMTsotreFinsh(final Context context,
			final String appId, final String tId, final String item,
			double charge_amount, final String serverId,
			final String  pay_ext, final String txid, final String receipt) {
		// 启动进度条
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
		// The bundle keys are the form fields the callback server reads. Values are put as given,
		// so a null argument goes in as a null entry.
		Bundle bundle = new Bundle();
		bundle.putString("appid", appId); // Tstore上后台注册的商户简称
		bundle.putString("tId", tId); // 商户订单号
		bundle.putString("item", item); // 商品ID
	
		bundle.putString("product_id", TalsaRen.GAME_ID); // 游戏的唯一标识ID
		bundle.putDouble("pay_amount", charge_amount); // 支付金额
		bundle.putString("server_id", serverId);// 区服ID
		bundle.putString("pay_ext", pay_ext); // 回传信息
		bundle.putString("orderId", txid); // Tstore返回的交易号
		bundle.putString("signdata", receipt); // '验票信息'
		// The device id is preferred. The MAC address is used only when getLocalDeviceId returns
		// null, and that lookup is made twice.
		if (TalsaRenUtil.getLocalDeviceId(context) != null) {
			bundle.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		} else {
			bundle.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		bundle.putString("udid2", TalsaRen.LMGooggleID); // 渠道用户ID（google ID）
		bundle.putString("user_id", TalsaRen.LOGIN_AUTH_USERID); // 特产平台用户ID
		bundle.putString("token", TalsaRen.LOGIN_AUTH_TOKEN); // 特产平台用户登录凭证
		bundle.putString("union_id", TalsaRen.UNION_ID);
		bundle.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		bundle.putString("game_code", TalsaRen.GAMECODE); // 游戏服务器上游戏code，唯一标识
		// "v", "cid", "platform", "os" and "is_kakao" are fixed strings sent with every request.
		bundle.putString("v", "Android2.0.0"); // 特产SDK版本

		bundle.putString("cid", "21"); // kgc渠道id cid

		bundle.putString("service_user_id", TalsaRenAdstrack.kakao_user_id);
		bundle.putString("platform", "Tstore");

		bundle.putString("os", "android");
		bundle.putString("is_kakao", "1");
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.Tstore_CALLBACK_URL,
				bundle, "POST",  new TalsaRen.IRequestWithoutTicketListener() {
			
			// The three transport failures (bad URL, I/O error, missing resource) only close the
			// dialog and finish the Activity. The listener is never called, so the game gets no
			// result in these cases.
			@Override
			public void onMalformedURLException(MalformedURLException e) {

				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				((Activity) context).finish();

			}
			
			@Override
			public void onIOException(IOException e) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				((Activity) context).finish();

			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				((Activity) context).finish();

				
			}
			
			@Override
			public void onComplete(String resp) {

				// The Activity is finished before the body is parsed. The listener result below
				// therefore arrives after the screen has closed.
				TalsaRenLogUtil.i(TAG, "Tstore.resp:" + resp);
				// 关闭进度条
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				((Activity) context).finish();
				// A body that is not JSON, or that lacks an int "code" or a "message", throws
				// here. Example: {"code":0,"message":"ok"} gives onComplete(0, "支付成功").
				// {"code":3,"message":"x"} gives onComplete(-1, "支付失败--code=3--message=x").
				try {
					JSONObject json = new JSONObject(resp);
					String msg = null;
					int codeint = json.getInt("code");
					msg = json.getString("message");
					TalsaRenLogUtil.i(TAG, "Tstore--pay--code:" + codeint);
					TalsaRenLogUtil.i(TAG, "Tstore--pay--msg:" + msg);
					if (codeint == 0) {
						TalsaRen.tstoreListenter.onComplete(0, "支付成功");
					} else {
						TalsaRen.tstoreListenter.onComplete(-1, "支付失败" + "--code="
								+ codeint + "--message=" + msg);

					}

				} catch (Exception e) {
					// A parse failure is reported as -1 with the exception text, and the dialog
					// and Activity are closed again.
					e.printStackTrace();
					TalsaRenLogUtil.i(TAG,
							"Tstore--pay--Exception=" + e.getMessage());
					TalsaRen.tstoreListenter.onComplete(-1, "支付失败"
							+ "--Exception=" + e.getMessage());
					TalsaRenProgressDialogUtil.getInstance()
							.stopProgressDialog();
					((Activity) context).finish();
				}
			
			}
		});
	}
}
