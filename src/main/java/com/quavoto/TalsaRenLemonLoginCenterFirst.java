/*
 * Shows the first-login popup over the activity and wires its three buttons. Quick login registers
 * in the background with the device id, while login and register close the popup and open their
 * own screens. reporter is the login callback shared with TalsaRenLemonLoginCenterTwice. It stops
 * the progress dialog, then either closes the window and shows the notice or toasts the server
 * message, and finally reports to the game's listener. The closing and the notice are done by
 * TalsaRen.TalsaRenHandler through messages queued by send.
 */
package com.quavoto;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.quavoto.util.TalsaRenSetImageLogo;

/**
 * 首次登录窗口：快速登录（设备账号）、登录、注册
 */
public class TalsaRenLemonLoginCenterFirst {

	public static void lemonLoginCenterFirst(final Context ctx, final TalsaRen.ILemonLoginCenterListener listener) {
		View root = LayoutInflater.from(ctx).inflate(TalsaRenRhelper.getLayoutResIDByName(ctx, "com_funapps_skinlayout_login_first"), null);
		// The last argument makes the popup focusable, so it takes touch and key input while open.
		final PopupWindow popup = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// ctx must be an Activity, because its decor view is the parent passed to showAtLocation.
		popup.setBackgroundDrawable(null);
		// 以activity的窗口为父窗口显示
		popup.showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		ImageView logo = (ImageView) root.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "root1_logo"));
		logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(ctx, "com_funapps__headimage"));
		TalsaRenSetImageLogo.setViewHeightAndWidth(ctx, logo);

		Button fast = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemonfastlogin"));
		Button login = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemonlogin"));
		Button regist = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemonregist"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageFastLogin(ctx, fast);
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(ctx, login);
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(ctx, regist);

		// 快速登录：以设备号幕后注册
		fast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String udid = TalsaRenUtil.getLocalDeviceId(ctx);
				// The MAC address is used when no device id is available.
				if (udid == null) {
					udid = TalsaRenUtil.getLocalMacAddress(ctx);
				}
				TalsaRenProgressDialogUtil.getInstance().startProgressDialog(ctx);
				// The progress dialog stays up until reporter stops it. On success, message 1
				// carries the popup so the handler can close it.
				TalsaRen.autoRegist(ctx, udid, reporter(ctx, listener, "fastlogin", 1, popup));
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				TalsaRenLemonLogin.TalsaRenLemonlogin(ctx, listener);
			}
		});

		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Passes whatever login token TalsaRen holds at the time of the click.
				TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(ctx, listener, TalsaRen.LOGIN_AUTH_TOKEN);
			}
		});
	}

	// 登录结果：成功时关闭窗口（handler消息closeWhat）并显示公告，失败时提示服务器信息；都报告给监听
	static TalsaRen.ILoginListener reporter(final Context ctx, final TalsaRen.ILemonLoginCenterListener listener,
			final String way, final int closeWhat, final Object window) {
		return new TalsaRen.ILoginListener() {
			@Override
			public void onComplete(int code, String message, String data) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				// Only code 0 counts as success. A quick-login success queues message 1 with the
				// popup and message 7 with ctx, then calls listener.onComplete("fastlogin", 0,
				// message, data).
				if (code == 0) {
					send(closeWhat, window);
					send(7, ctx);
				} else if (!TextUtils.isEmpty(message)) {
					TalsaRenMyToast.showMessage(ctx, message);
				}
				// The listener is called on every outcome, after the messages are queued.
				listener.onComplete(way, code, message, data);
			}
		};
	}

	// 交给主线程handler处理（1关闭弹窗，2关闭对话框，7公告）
	static void send(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// sendMessage only enqueues the message; the handler acts on it later, so the listener may
		// run before the window is gone.
		TalsaRen.TalsaRenHandler.sendMessage(msg);
	}
}
