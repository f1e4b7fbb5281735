/*
 * Shows the middle step of password recovery: a popup where the user types the code received by
 * e-mail. No request is made here. A non-empty code is carried forward, with the uid from the
 * e-mail step, into the new-password popup, which sends both. Back returns to the e-mail step.
 */
package com.quavoto.forgetpwd;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.quavoto.util.TalsaRenSetImageLogo;

public class TalsaRenLemonForgetPwdSendRegCode {

	/**
	 * These are static and overwritten on each call, like the other steps. The listeners read them
	 * when clicked.
	 */
	static PopupWindow popup_email;
	static View rootViewEmail;
	static EditText regCodeText;
	
	private static final String TAG = TalsaRenLemonForgetPwdSendRegCode.class.getSimpleName();
	
	/**
	 * uid comes from the e-mail step's server response and is passed on unchanged.
	 */
	public static void TalsaRenLemonForgetPwdSendRegCode(final Context context, final String uid){
		LayoutInflater providerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootViewEmail = providerInflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_email_regcode"), null);
		popup_email = new PopupWindow(rootViewEmail,
				WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		popup_email.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup_email.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup_email.setFocusable(true);
        popup_email.setBackgroundDrawable(null);
        popup_email.showAtLocation(rootViewEmail, Gravity.CENTER,
				0, 0);
        ImageView view = (ImageView) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
		regCodeText = (EditText) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonemailregcode"));
		final Button emailBtn = (Button) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonEmailSend"));
		final Button emailBack = (Button) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonemailback"));
		
		ImageView imageLogo =  (ImageView) rootViewEmail.findViewById(TalsaRenRhelper
				.getIdResIDByName(context, "root1_logo"));
		TalsaRenLogUtil.i(TAG, "开始设置login logo宽高");
		imageLogo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
        
        TalsaRenSetImageLogo.setViewHeightAndWidth(context, imageLogo);
		// Only the button text is localised here. Unlike the other steps, the code field gets no
		// hint from TalsaRenLemonLanguageManage.
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, emailBtn);

		emailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = popup_email;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// Going back inflates a new e-mail popup, so text typed there earlier is not kept.
				TalsaRenLemonForgetPwdSendEmail.TalsaRenLemonForgetPwdSendEmail(context);
			}
		});
		emailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The code is trimmed and only checked for being non-empty. Its format and
					// validity are left to the server in the next step.
					final String regcode = regCodeText.getText().toString().trim();
					if(!TextUtils.isEmpty(regcode)) {
						// This popup is handed to TalsaRenHandler before the next step is
						// scheduled.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = popup_email;
						TalsaRen.TalsaRenHandler.sendMessage(msg);
						
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// the code is sent to the server together with the new password
								TalsaRenLemonForgetPwdSendNewPassword.TalsaRenLemonForgetPwdSendNewPassword(context, regcode, uid);
							}
						});
						
					}else{
						TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegCodeIsNull(context));
					}
			}
		});
	}
	
}
