/*
 * Shows the first step of password recovery: a centred popup where the user types an e-mail
 * address, which is checked locally and then POSTed to API_FindPwd_Email. When the server returns
 * a positive code, this popup is handed to TalsaRenHandler and the code-entry step opens with the
 * uid from the response. The back button instead returns to a login screen, chosen by whether any
 * stored accounts exist. The success path casts the context to Activity, so callers must pass one.
 */
package com.quavoto.forgetpwd;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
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
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.quavoto.util.TalsaRenSetImageLogo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenLemonForgetPwdSendEmail {
	
	/**
	 * These are static, so every call overwrites them. The listeners read popup_email at click
	 * time, so both buttons act on the popup built by the latest call.
	 */
	static PopupWindow popup_email;
	static View rootViewEmail;
	static EditText emailText;
	
	static final String TAG = TalsaRenLemonForgetPwdSendEmail.class.getSimpleName();
	
	/**
	 * Inflates the e-mail layout, shows it at once and wires both buttons, then returns before any
	 * input. It does not close a popup left from an earlier call.
	 */
	public static void TalsaRenLemonForgetPwdSendEmail(final Context context){
		LayoutInflater providerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootViewEmail = providerInflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_email"), null);
		// The true argument makes the popup focusable so the field can take keyboard input. With
		// SOFT_INPUT_ADJUST_PAN the window pans rather than resizes when the keyboard opens.
		popup_email = new PopupWindow(rootViewEmail,
				WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		popup_email.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup_email.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup_email.setFocusable(true);
        popup_email.setBackgroundDrawable(null);
        popup_email.showAtLocation(rootViewEmail, Gravity.CENTER,
				0, 0);
        ImageView view = (ImageView) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
		emailText = (EditText) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonEmailEditTextInput"));
		final Button emailBtn = (Button) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonEmailSend"));
		final Button emailBack = (Button) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonemailback"));
		
		ImageView imageLogo =  (ImageView) rootViewEmail.findViewById(TalsaRenRhelper
				.getIdResIDByName(context, "root1_logo"));
		TalsaRenLogUtil.i(TAG, "开始设置login logo宽高");
		imageLogo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
        
        TalsaRenSetImageLogo.setViewHeightAndWidth(context, imageLogo);
		// The button text and the field hint come from TalsaRenLemonLanguageManage, not from fixed
		// strings.
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, emailBtn);
		emailText.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		
		emailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands this popup to TalsaRenHandler with what = 1. Each step of this flow sends
				// the same message for its own popup before another screen opens.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = popup_email;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				
				// With no stored accounts the first-login screen is rebuilt. Otherwise the dialog
				// held in TalsaRenLemonLoginCenterTwice is shown again.
				Cursor accounts = TalsaRen.db.select_lemonaccount();
				// The stored-account branch relies on TalsaRenLemonLoginCenterTwice.dialog having
				// been built before this popup was opened.
				if(accounts.getCount() == 0){
					TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, TalsaRen.iLemonLoginCenterListener);
				}else if(accounts.getCount() != 0 ){
					TalsaRenLemonLoginCenterTwice.dialog.show();
				}
				// The cursor is closed on every path, after the count checks.
				accounts.close();
			}
		});
		
		emailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Spaces around the input are dropped first, so input made only of spaces
					// counts as empty.
					final String email = emailText.getText().toString().trim();
					if(!TextUtils.isEmpty(email)) {
						// Empty input and a malformed address each show their own toast and send
						// nothing. Only an address accepted by TalsaRenUtil.isEmail reaches the
						// server.
						if(!TalsaRenUtil.isEmail(email)){
							TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
						}else{
							Bundle params = new Bundle();
							params.putString("email", email);
							// Every listener callback stops this progress dialog as its first
							// step, whatever the outcome.
							TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
							TalsaRen.asyncRequestWithoutTicket(TalsaRen.API_FindPwd_Email, params, "POST", new TalsaRen.IRequestWithoutTicketListener() {
								@Override
								public void onMalformedURLException(MalformedURLException ex) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
								}
								@Override
								public void onIOException(IOException ex) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
								}
								@Override
								public void onFileNotFoundException(FileNotFoundException ex) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
								}
								@Override
								public void onComplete(String response) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenLogUtil.i(TAG, "email:"+response);
									try {
										JSONObject json = new JSONObject(response);
										int code = json.getInt("code");
										// Any code above 0, such as 3, moves on to the code step.
										// -1 means the address is unknown. 0 or anything below -1,
										// such as -2, shows the network-error toast.
										if(code > 0) {
											Message msg = new Message();
											msg.what = 1;
											msg.obj = popup_email;
											TalsaRen.TalsaRenHandler.sendMessage(msg);
											// uid is read only after the popup has been handed to
											// TalsaRenHandler. A positive code with no uid
											// therefore ends in the JSONException branch without
											// opening the next step.
											final String uid = json.getString("uid");
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// next step: enter the code received by e-mail
													TalsaRenLemonForgetPwdSendRegCode.TalsaRenLemonForgetPwdSendRegCode(context, uid);
												}
											});
										} else if(code == -1) {
											TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageFindPwdEmailIsNotExist(context));
										} else {
											TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
										}
									} catch (JSONException e) {
										TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
										e.printStackTrace();
									}
								}
								
							});
						}
					}else{
						TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
					}
			}
		});
	}
	
}
