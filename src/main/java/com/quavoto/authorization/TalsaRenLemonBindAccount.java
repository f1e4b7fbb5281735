/*
 * Shows a popup in which the user enters an email address and a password twice, then registers
 * that account and binds it. Submit checks the input and the network, sends a registration
 * request, and passes the returned user_id and sign, with the credentials, to a second bind
 * request. When the bind response comes back, the account is saved to two local database tables
 * and the result goes to the caller's listener. The back button hands the popup to
 * TalsaRen.TalsaRenHandler and opens the first-login or second-login window, depending on whether
 * any accounts are stored. The static fields hold the popup from the latest call, and the
 * callbacks read them when they fire.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenConnectionDetector;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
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

import org.json.JSONObject;

/**
 * 绑定账号窗口：先注册账号，再将其绑定并保存到本地数据库
 */
public class TalsaRenLemonBindAccount {
	private static final String TAG = "TalsaRenLemonLoginCenterBindaccount";

	/**
	 * Each call overwrites these, so a callback from an earlier popup reaches whichever popup was
	 * opened last.
	 */
	static View rootViewbind;
	static PopupWindow popup_bind;

	/**
	 * A static method, not a constructor, even though it has the class name; it builds and shows
	 * the popup and wires both buttons.
	 */
	public static void TalsaRenLemonBindAccount(final Context context,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, String token) {
		/**
		 * 弹出窗体相关代码
		 */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootViewbind = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
                "com_funapps_skinlayout_bind_account"), null);
		// The last argument makes the popup focusable, which the EditTexts need in order to
		// receive typing.
		popup_bind = new PopupWindow(rootViewbind,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Pan mode shifts the popup so the focused field stays visible above the soft keyboard.
		popup_bind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_bind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup_bind.setFocusable(true);
		popup_bind.setBackgroundDrawable(null);
		popup_bind.showAtLocation(rootViewbind, Gravity.CENTER, 0, 0);

		// 绑定控件
		final EditText edtAccount = (EditText) rootViewbind.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "lemonregistaccount"));
		final EditText edtPassword = (EditText) rootViewbind.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "lemonregistpassword"));
		final EditText reedtPassword = (EditText) rootViewbind.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "lemonregistrepassword"));
		final Button loginsubmit = (Button) rootViewbind
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistsubmit"));
		final Button lemonloginback = (Button) rootViewbind
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistback"));
		ImageView root1_logo = (ImageView) rootViewbind.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "root1_logo"));

		// 设置Logo背景
		root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                "com_funapps__headimage"));
		TalsaRenSetImageLogo.setViewHeightAndWidth(context, root1_logo);

		// 设置文本框默认文字
		edtAccount.setHint(TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageInputName(context));
		edtPassword.setHint(TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageInputPwd(context));
		reedtPassword.setHint(TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageInputPwd(context));

		// 国际化
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,
				loginsubmit);
		lemonloginback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 关闭本窗口
				Message msg=new Message();
				msg.what=1;
				msg.obj = popup_bind;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				
				//获取数据库数据总条数
				Cursor accounts = TalsaRen.db.select_lemonaccount();
				// With no stored accounts, the first-login window opens with the global listener;
				// otherwise the existing second-login dialog is shown. The else-if test is the
				// exact negation, so one branch always runs.
				if (accounts.getCount() == 0) {

					// 用户首次进行游戏弹出
					TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context,
							TalsaRen.iLemonLoginCenterListener);
				} else if (accounts.getCount() != 0) {

					// 显示二次登录窗口
					TalsaRenLemonLoginCenterTwice.dialog.show();
				}
				// The cursor is closed after both branches so it does not leak.
				accounts.close();

			}
		});

		// 注册接口
		loginsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 获取用户名、密码、重复密码
				final String username = edtAccount.getText().toString().trim();
				final String userpwd = edtPassword.getText().toString().trim();
				String reuserpwd = reedtPassword.getText().toString().trim();

				TalsaRenLogUtil.i(TAG, username);

				// 判断用户名、密码、重复密码是否为空
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)
						|| TextUtils.isEmpty(reuserpwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage
							.TalsaRenLanguageManageAccountIsNull(context));
				} else {
					if (!userpwd.equals(reuserpwd)) {
						// 判断密码和重复密码格式是否一致
						TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage
								.TalsaRenLanguageManageAccountPwdIsNotSame(context));
					} else if (!TalsaRenUtil.isEmail(username)) {
						TalsaRenMyToast
								.showMessage(
										context,
										TalsaRenLemonLanguageManage
												.TalsaRenLanguageManageAccountIsNotEmail(context));
					} else {
						// 判断网络是否通顺
						boolean flag = new TalsaRenConnectionDetector(context)
								.isConnectingToInternet();
						if (!flag) {
							TalsaRenLogUtil.i(TAG, "当前网络不通，请检查网络");
							TalsaRenMyToast.showMessage(context,
									TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
						} else {
							// 显示动画
							TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);

							Bundle parameters = new Bundle();

							// The device ID is preferred and the MAC address is the fallback; udid
							// below makes the same choice, so mob_id and udid always match.
							String mob_id = null;
							// 获取设备号,MAC地址
							if (TalsaRenUtil.getLocalDeviceId(context) != null) {
								mob_id = TalsaRenUtil.getLocalDeviceId(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(context));
							} else {
								mob_id = TalsaRenUtil.getLocalMacAddress(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(context));
							}

							parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
							if (TalsaRenUtil.getLocalDeviceId(context) != null) {
								parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
							} else {
								parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
							}
							parameters.putString("udid2", TalsaRen.LMGooggleID);
							parameters.putString("product_id", TalsaRen.GAME_ID);
							parameters.putString("union_id", TalsaRen.UNION_ID);
							parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
							parameters.putString("game_code",TalsaRen.GAMECODE);
							parameters.putString("clientVersion", "Android2.0.0");
							// sign is the md5 of mob_id, GAMECODE and KEY joined; for example
							// mob_id "abc" and GAMECODE "g1" hash "abcg1" followed by KEY.
							// String.valueOf turns a null mob_id into "null".
							parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder(String.valueOf(mob_id)).append(TalsaRen.GAMECODE)
									.append(TalsaRen.KEY).toString()));

							// 注册请求接口
							TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL,
									parameters, "POST",
									new TalsaRen.IRequestListener() {

										// The transport failures report -2 for IO, -3 for
										// file-not-found and -4 for a malformed URL, with empty
										// data.
										@Override
										public void onIOException(IOException ex) {
											TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
											lemonloginCenterListener.onComplete("login", -2, ex.getMessage(), "");
										}

										@Override
										public void onFileNotFoundException(
												FileNotFoundException ex) {
											TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
											lemonloginCenterListener.onComplete("login", -3, ex.getMessage(), "");
											}
										@Override
										public void onMalformedURLException(
												MalformedURLException ex) {
											TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
											lemonloginCenterListener.onComplete("login", -4, ex.getMessage(), "");
											}
										@Override
										public void onComplete(int code, String message, String data) {
											// This runs on every registration response, before the
											// code or the body is checked.
											LemonGameADPurchase.adLogin(context);
											try {
												// getString throws if user_id or sign is missing;
												// the catch below then reports the registration
												// result and sends no bind request.
												JSONObject jsonObject = TalsaRenUtil
														.parseJson(data);
												String userid = jsonObject
														.getString("user_id");
												String token = jsonObject
														.getString("sign");

												// A fresh Bundle, separate from the registration
												// one, that adds the username and password. It uses
												// the sign returned by registration, and it sends
												// the version under "v" instead of "clientVersion".
												Bundle parameters = new Bundle();
												parameters.putString("username",
														username);
												parameters.putString("password",
														userpwd);

												String mob_id = null;
												// 获取设备号,MAC地址
												if (TalsaRenUtil.getLocalDeviceId(context) != null) {
													mob_id = TalsaRenUtil.getLocalDeviceId(context);
													parameters.putString(
															"udid",
															TalsaRenUtil
																	.getLocalDeviceId(context));

												} else {
													mob_id = TalsaRenUtil.getLocalMacAddress(context);
													parameters.putString(
															"udid",
															TalsaRenUtil
																	.getLocalMacAddress(context));
												}

												parameters.putString("mob_id",
														mob_id);

												parameters.putString("udid2",
														TalsaRen.LMGooggleID);
												parameters.putString("sign",
														token);
												parameters.putString(
														"product_id",
														TalsaRen.GAME_ID);
												parameters.putString(
														"union_id",
														TalsaRen.UNION_ID);
												parameters.putString(
														"child_union_id",
														TalsaRen.UNION_SUB_ID);
												parameters.putString(
														"game_code",
														TalsaRen.GAMECODE);
												parameters.putString("v",
														"Android2.0.0");

												// 绑定账号请求接口
												TalsaRen.asyncRequest(
														TalsaRen.BIND_ACCOUNT,
														parameters, "POST",
														new TalsaRen.IRequestListener() {
															
															@Override
															public void onMalformedURLException(
																	MalformedURLException ex) {
																TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
																lemonloginCenterListener.onComplete("login", -4, ex.getMessage(), "");
															}
															
															@Override
															public void onIOException(
																	IOException ex) {
																TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
																lemonloginCenterListener.onComplete("login", -2, ex.getMessage(), "");
															}
															
															@Override
															public void onFileNotFoundException(
																	FileNotFoundException ex) {
																TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
																lemonloginCenterListener.onComplete("login", -3, ex.getMessage(), "");
															}
															@Override
															public void onComplete(
																	int code,
																	String message,
																	String data) {
																// The dialog is stopped first, so it closes whatever
																// the code is.
																TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
																// Code 0 sends the popup with what 1 and the context
																// with what 7 to TalsaRen.TalsaRenHandler; any other
																// code shows the server message as a toast.
																if (code == 0) {
																	Message msg=new Message();
																	msg.what=1;
																	msg.obj = popup_bind;
																	TalsaRen.TalsaRenHandler.sendMessage(msg);
																	
																	Message noticeMsg = new Message();
																	noticeMsg.what=7;
																	noticeMsg.obj = context;
																	TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
																}else {
																	TalsaRenMyToast.showMessage(context,message);
																}
																// The body is parsed whatever the code, so a failure
																// response without user_id or sign ends in the
																// logged parse error below.
																try {

																	JSONObject jsonObject = TalsaRenUtil
																			.parseJson(data);

																	// 用户id
																	String userid = jsonObject
																			.getString("user_id");
																	// 正确并获取到数据的情况下
																	// 获得用户id和token
																	String token = jsonObject
																			.getString("sign");

																	// These globals are set before the database writes,
																	// so a database failure still leaves them holding
																	// the new account.
																	TalsaRen.LOGIN_AUTH_USERID = userid;
																	TalsaRen.LOGIN_AUTH_TOKEN = token;

																	// 判断本地数据库是否已有此userid
																	if (TalsaRen.db
																			.isLemonAccountMissing(userid)) {
																		TalsaRen.db
																				.insert_lemonaccount_pwd(
																						"lemon",
																						username,
																						username,
																						userpwd,
																						userid);
																	} else if (!TalsaRen.db
																			.isLemonAccountMissing(userid)) {
																		TalsaRen.db
																				.updateLemonData(
																						"lemon",
																						username,
																						username,
																						userpwd,
																						userid);
																	}

																	// The second table gets an insert only when it is
																	// empty; otherwise it gets the update call.
																	Cursor twice = TalsaRen.db
																			.select_lemonaccountTwice();
																	if (twice.getCount() == 0) {
																		TalsaRen.db
																				.insert_lemonaccount_pwdTwice(
																						"lemon",
																						username,
																						username,
																						userpwd,
																						userid);
																	} else {
																		TalsaRen.db
																				.updateLemonDataTwice(
																						"lemon",
																						username,
																						username,
																						userpwd,
																						userid);
																	}
																	twice.close();

																} catch (Exception ex) {
																	// The dialog is already stopped by this point; a
																	// parse or database failure is only logged and does
																	// not change what the listener receives.
																	TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
																	TalsaRenUtil
																			.logd(TAG,
																					":Parse Json error:"
																							+ ex.getMessage());
																	}
																
																// The listener gets the bind response's own code,
																// message and data on success, on server failure and
																// after a parse error alike.
																lemonloginCenterListener
																		.onComplete(
																				"login",
																				code,
																				message,
																				data);
															}
														});

											} catch (Exception e) {
												// Reached when the registration body lacks user_id
												// or sign, or cannot be parsed; the listener then
												// gets the registration response unchanged.
												TalsaRenExceptionUtil.handle(e);
												TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
												lemonloginCenterListener.onComplete("login", code, message, data);
											}
										}

									});
						}
					}
				}
			}
		});
	}
}
