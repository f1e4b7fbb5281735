/*
 * Shows the returning-user dialog for the account in the last row of the stored-account query. It
 * offers a one-tap login with that account's saved password, or a switch to the first-login popup.
 * When no account is stored, it goes straight to the first-login popup.
 */
package com.quavoto;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.quavoto.util.TalsaRenSetImageLogo;

/**
 * 二次登录窗口：用上次的账号登录，或换其他账号
 */
public class TalsaRenLemonLoginCenterTwice {

	/** 其他窗口返回时调用dialog.show() */
	public static Dialog dialog;

	public static void lemonLoginCenterTwice(final Context ctx, final TalsaRen.ILemonLoginCenterListener listener) {
		Cursor c = TalsaRen.db.select_lemonaccountTwice();
		// An empty result closes the cursor and falls back to the first-login popup.
		if (!c.moveToLast()) {
			c.close();
			TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(ctx, listener);
			return;
		}
		// Both values are read before close, because a closed cursor gives no data.
		final String account = c.getString(c.getColumnIndex("account"));
		final String password = c.getString(c.getColumnIndex("password"));
		c.close();

		final Dialog d = new Dialog(ctx);
		dialog = d;
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(TalsaRenRhelper.getLayoutResIDByName(ctx, "com_funapps_skinlayout_login_twice"));
		// The dialog isn't cancelable, so the back key can't dismiss it and the user must press
		// one of its two buttons.
		d.setCancelable(false);

		ImageView logo = (ImageView) d.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "root1_logo"));
		logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(ctx, "com_funapps__headimage"));
		TalsaRenSetImageLogo.setViewHeightAndWidth(ctx, logo);
		((TextView) d.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemontwiceaccount"))).setText(account);
		Button login = (Button) d.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemontwicelogin"));
		Button other = (Button) d.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemontwiceother"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(ctx, login);
		other.setText(TalsaRenLemonLanguageManage.TalsaRenLanguageManageOtherAccountLogin(ctx));

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenProgressDialogUtil.getInstance().startProgressDialog(ctx);
				// reporter gets closeWhat 2 with this dialog, so a successful login closes it
				// through the handler, while a failure leaves it open for another try.
				TalsaRen.login(ctx, account, password,
						TalsaRenLemonLoginCenterFirst.reporter(ctx, listener, "login", 2, d));
			}
		});

		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so only the first-login popup stays on screen.
				d.dismiss();
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(ctx, listener);
			}
		});
		d.show();
	}
}
