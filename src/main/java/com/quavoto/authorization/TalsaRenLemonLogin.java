/*
 * Shows a centered login popup and wires up its controls: a back button, a forgot-password link
 * and a submit button. Back and forgot-password both queue a close of the popup on the shared
 * handler, then open another screen. Submit checks the fields and the network, then posts the
 * credentials with device and game identifiers. The reply sets shared login fields, updates two
 * account tables and is passed to the caller's listener. The popup and its root view live in
 * static fields, so each call replaces the previous ones, and the click handlers read them at
 * click time.
 */
package com.quavoto.authorization;

import static com.talsaren.android.TalsaRen.API_LOGIN_URL;
import static com.talsaren.android.TalsaRen.GAMECODE;
import static com.talsaren.android.TalsaRen.GAME_ID;
import static com.talsaren.android.TalsaRen.LMGooggleID;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_DATA;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_TOKEN;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_USERID;
import static com.talsaren.android.TalsaRen.TalsaRenHandler;
import static com.talsaren.android.TalsaRen.UNION_ID;
import static com.talsaren.android.TalsaRen.UNION_SUB_ID;
import static com.talsaren.android.TalsaRen.asyncRequest;
import static com.talsaren.android.TalsaRen.db;
import static com.talsaren.android.TalsaRen.iLemonLoginCenterListener;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen.ILemonLoginCenterListener;
import com.talsaren.android.TalsaRen.IRequestListener;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenConnectionDetector;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.forgetpwd.TalsaRenLemonForgetPwdSendEmail;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.quavoto.util.TalsaRenSetImageLogo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenLemonLogin {

	private static final String TAG = "TalsaRenLemonLoginCenterLogin";
	/**
	 * Static, so it always points to the popup from the most recent call; every close message
	 * sends this field.
	 */
	static PopupWindow popup_login;
	static View rootViewLogin;
	
	/**
	 * Returns right after showing the popup. The listener argument is reached only through the
	 * submit path; back and forgot-password do not call it.
	 */
	public static void TalsaRenLemonlogin(final Context context, final ILemonLoginCenterListener lemonloginCenterListener) {

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout id is resolved by name at runtime rather than through generated constants,
		// and it is inflated with no parent.
		rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_login"), null);

		// The last argument makes the popup focusable, which the EditTexts need to receive
		// keyboard input.
		popup_login = new PopupWindow(rootViewLogin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				
		// With ADJUST_PAN, the soft keyboard pans the content instead of resizing the popup.
		popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup_login.setFocusable(true);
		popup_login.setBackgroundDrawable(null);
		popup_login.showAtLocation(rootViewLogin, Gravity.CENTER, 0, 0);
		
		final EditText edtAccount = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginaccount"));
		final EditText edtPassword = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginpassword"));
		final Button loginsubmit = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginsubmit"));
		final Button lemonloginback = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginback"));

		//忘记密码文字
		TextView forget_pwd = (TextView) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonforgetpwd"));
		// Lets the plain TextView act as a tappable link.
		forget_pwd.setClickable(true);
		forget_pwd.setFocusable(true);
		
		ImageView root1_logo = (ImageView)rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
		TalsaRenLogUtil.i(TAG,"开始设置login logo宽高");
		root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
		TalsaRenSetImageLogo.setViewHeightAndWidth(context, root1_logo);
		
		//登录Submit点击语言
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, loginsubmit);
		
		//输入账号密码语言
		edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		
		//返回按钮点击事件
		lemonloginback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code uses what 1 with a popup in obj as a close request; the same message is
				// sent from the success path.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = popup_login;
				TalsaRenHandler.sendMessage(msg);
				
				// The row count picks the next screen. With zero saved accounts, the first-time
				// screen opens with the statically imported listener, not this method's parameter.
				// Otherwise, the returning-user dialog held statically is shown again.
				Cursor accounts = db.select_lemonaccount();
				if (accounts.getCount() == 0) {
					TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context,iLemonLoginCenterListener);
				} else if (accounts.getCount() != 0) {
					TalsaRenLemonLoginCenterTwice.dialog.show();
				}
				// The cursor is closed after either branch.
				accounts.close();
			}
		});

		// 忘记密码弹窗口
		forget_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
				Message msg = new Message();
				msg.what = 1;
				msg.obj = popup_login;
				TalsaRenHandler.sendMessage(msg);
				
				// Opens the email-based reset screen after the close message has been queued.
				TalsaRenLemonForgetPwdSendEmail.TalsaRenLemonForgetPwdSendEmail(context);

			}
		});

		// 正式进行登陆
		loginsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so edits made after the popup opened are
				// used.
				final String username = edtAccount.getText().toString();
				final String userpwd = edtPassword.getText().toString();

				// If either field is empty, only the first toast shows. Otherwise the account must
				// also pass the email check, so "abc" with any password gets the second toast.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));

				} else if (!TalsaRenUtil.isEmail(username)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));

				} else {
					// The connectivity check comes before the progress dialog, so no dialog is
					// started when offline.
					boolean flag = new TalsaRenConnectionDetector(context).isConnectingToInternet();
					if (!flag) {
						TalsaRenLogUtil.i(TAG, "当前网络不通，请检查网络");
						TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
					} else {
						// Every callback of the request below stops this dialog.
						TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
						Bundle parameters = new Bundle();
						parameters.putString("username", username);
						parameters.putString("password", userpwd);
						// Uses the local device id when it is non-null; otherwise the MAC address
						// becomes udid.
						if (TalsaRenUtil.getLocalDeviceId(context) != null) {
							parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
						} else {
							parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
						}
						parameters.putString("udid2", LMGooggleID);
						parameters.putString("product_id", GAME_ID);
						parameters.putString("union_id", UNION_ID);
						parameters.putString("child_union_id", UNION_SUB_ID);
						parameters.putString("game_code", GAMECODE);
						// A fixed client version string is sent with each login.
						parameters.putString("v", "Android2.0.0");

						// Asynchronous POST. A server reply goes to onComplete. Each exception
						// type maps to its own negative status with empty data.
						asyncRequest(API_LOGIN_URL, parameters, "POST", new IRequestListener() {
							@Override
							public void onComplete(int status, String reason, String data) {
								// The dialog is stopped before any branching, so it closes on
								// success or failure.
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								// Status 0 means success. It runs the ad login, closes the popup
								// and sends message 7 carrying the context.
								if (status == 0) {
									LemonGameADPurchase.adLogin(context);
									//关闭弹窗
									Message msg = new Message();
									msg.what = 1;
									msg.obj = popup_login;
									TalsaRenHandler.sendMessage(msg);

									//发送公告消息
									Message msg_notice = new Message();
									msg_notice.what = 7;
									msg_notice.obj = context;
									TalsaRenHandler.sendMessage(msg_notice);
								} else {
									// On failure the server's reason is toasted, but the parsing
									// below still runs on the returned data.
									TalsaRenMyToast.showMessage(context, reason);
								}
		
								// 向账号表里添加登陆后的账号
								try {
									// getString throws when user_id or sign is absent. The catch
									// then skips the field and table updates but still reaches the
									// listener call.
									JSONObject jsonObject = TalsaRenUtil.parseJson(data);

									String userid = jsonObject.getString("user_id");
									String token = jsonObject.getString("sign");
									// The shared static login state is updated only after both
									// keys have been read.
									LOGIN_AUTH_USERID = userid;
									LOGIN_AUTH_TOKEN = token;
									LOGIN_AUTH_DATA = data;

									// The account table is keyed by user id: a new id is inserted
									// and a known one is updated. The username is passed for two
									// columns together with the password.
									if (db.isLemonAccountMissing(userid)) {
										db.insert_lemonaccount_pwd("lemon", username,
														username, userpwd, userid);	
									}else if (!db.isLemonAccountMissing(userid)) {
										db.updateLemonData("lemon", username, username, userpwd, userid);
									}
									
									//第二次登录数据库
									Cursor twice = db.select_lemonaccountTwice();
									// The second table is kept to one row: it is inserted when
									// empty and overwritten otherwise.
									if (twice.getCount() == 0) {
										db.insert_lemonaccount_pwdTwice("lemon", username,
												username, userpwd, userid);	
									} else {
										db.updateLemonDataTwice("lemon", username, username, userpwd, userid);

									}
									twice.close();
								} catch (Exception ex) {
									// Stops the dialog a second time; it was already stopped when
									// the reply arrived.
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenUtil.logd(TAG, ":Parse Json error:"+ ex.getMessage());
								}
		
								// Runs after the try whatever the parse outcome, passing the
								// server's status, reason and data unchanged.
								lemonloginCenterListener.onComplete("login", status,
										reason, data);

							}

							@Override
							public void onIOException(IOException e) {
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								// An I/O failure is reported as status -2 with the exception
								// message.
								lemonloginCenterListener.onComplete("login", -2,e.getMessage(), "");

							}

							@Override
							public void onFileNotFoundException(FileNotFoundException e) {
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								// A missing resource is reported as status -3.
								lemonloginCenterListener.onComplete("login", -3,e.getMessage(), "");

							}

							@Override
							public void onMalformedURLException(MalformedURLException e) {
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								// A malformed login URL is reported as status -4.
								lemonloginCenterListener.onComplete("login", -4,e.getMessage(), "");

							}
						});
					}
				}
			}
		});

	}

}
