/*
 * Shows the last step of password recovery: a popup with two password fields. Once both are filled
 * and equal, it POSTs the new password to API_FindPwd_RegCode together with the code and uid from
 * the earlier steps. A positive result shows the server's message, hands the popup to
 * TalsaRenHandler and returns to the first-login screen or the stored-account dialog. The listed
 * error codes show the server's message and keep the popup open. The popup and its fields are
 * static and replaced on each call, and the listeners read them when clicked.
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

public class TalsaRenLemonForgetPwdSendNewPassword {
	
	/**
	 * These are separate from the e-mail step's fields despite the shared name. The listeners here
	 * only touch these.
	 */
	static PopupWindow popup_email;
	static View rootViewEmail;
	static EditText password1, password2;
	
	static final String TAG = TalsaRenLemonForgetPwdSendNewPassword.class.getSimpleName();
	
	/**
	 * This method does not check regcode or uid and sends them as given. regcode arrives already
	 * non-empty from the code step.
	 */
	public static void TalsaRenLemonForgetPwdSendNewPassword(final Context context, final String regcode, final String uid){
		LayoutInflater providerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootViewEmail = providerInflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_email_newpassword"), null);
		popup_email = new PopupWindow(rootViewEmail,
				WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		popup_email.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup_email.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup_email.setFocusable(true);
        popup_email.setBackgroundDrawable(null);
        popup_email.showAtLocation(rootViewEmail, Gravity.CENTER,
				0, 0);
        ImageView view = (ImageView) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
		password1 = (EditText) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonpassword1"));
		password2 = (EditText) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonpassword2"));
		final Button emailBack = (Button) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonemailback"));
		final Button emailBtn = (Button) rootViewEmail.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginsubmit"));
		
		ImageView imageLogo =  (ImageView) rootViewEmail.findViewById(TalsaRenRhelper
				.getIdResIDByName(context, "root1_logo"));
		TalsaRenLogUtil.i(TAG, "开始设置login logo宽高");
		imageLogo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
        TalsaRenSetImageLogo.setViewHeightAndWidth(context, imageLogo);
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, emailBtn);
		password1.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		password2.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));
		emailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = popup_email;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// Back goes to the e-mail step, not the code step, so regcode and uid are
				// discarded and the flow starts again from the address.
				TalsaRenLemonForgetPwdSendEmail.TalsaRenLemonForgetPwdSendEmail(context);
			}
		});
		emailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Both fields are trimmed before they are compared, so "abc " and "abc" count
					// as equal and the trimmed value is sent.
					final String pwd1 = password1.getText().toString().trim();
					String pwd2 = password2.getText().toString().trim();
					// If either field is empty, the EmailPwdIsNull toast is shown. A mismatch
					// shows its own toast. Only equal, non-empty values are sent.
					if(!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
						if(!pwd1.equals(pwd2)){
							TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
						}else{
							Bundle params = new Bundle();
							params.putString("code", regcode);
							params.putString("uid", uid);
							params.putString("password", pwd1);
							TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
							TalsaRen.asyncRequestWithoutTicket(TalsaRen.API_FindPwd_RegCode, params, "POST", new TalsaRen.IRequestWithoutTicketListener() {
								@Override
								public void onMalformedURLException(MalformedURLException ex) {
									// These failure callbacks show the toast before stopping the
									// progress dialog. Either way, the dialog is stopped on every
									// path.
									TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								}
								@Override
								public void onIOException(IOException ex) {
									TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								}
								@Override
								public void onFileNotFoundException(FileNotFoundException ex) {
									TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								}
								@Override
								public void onComplete(String response) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenLogUtil.i(TAG, "update pwd："+response);
									try {
										JSONObject json = new JSONObject(response);
										int code = json.getInt("code");
										// msg is required. A response without it throws here and
										// reports a network error, even when code is positive.
										final String msg = json.getString("msg");
										// The five listed codes show the server's own text and
										// leave this popup open for another try. A positive code,
										// such as 1, finishes the flow. Anything else, such as 0
										// or -5, shows the generic network-error toast.
										if(code == -1 || code == -2 || code == -3 || code == -4 || code == -9) {
										    TalsaRenMyToast.showMessage(context, msg);
										} else if(code > 0) {
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// This still uses the server's text: the Message
													// named msg is declared on the next line, and until
													// then the name refers to the captured String. After
													// that declaration the name means the Message.
													TalsaRenMyToast.showMessage(context, msg);
													Message msg = new Message();
													msg.what = 1;
													msg.obj = popup_email;
													TalsaRen.TalsaRenHandler.sendMessage(msg);
													// This uses the same return rule as the e-mail
													// step's back button. With no stored accounts the
													// first-login screen is rebuilt; otherwise the
													// existing TalsaRenLemonLoginCenterTwice.dialog is
													// shown. The cursor is closed afterwards.
													Cursor accounts = TalsaRen.db.select_lemonaccount();
													if(accounts.getCount() == 0){
														TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, TalsaRen.iLemonLoginCenterListener);
													}else if(accounts.getCount() != 0 ){
														TalsaRenLemonLoginCenterTwice.dialog.show();
													}
													accounts.close();
												}
											});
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
						TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageEmailPwdIsNull(context));
					}
				}
				
			});
	}

}
