package com.altaren.snmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.quavoto.kakao.TalsaRenKakaoLogin;
import com.quavoto.kakao.until.LemonAES;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.talsaren.android.TalsaRen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class KakaoTest extends SdkTestBase {

	private static final String ME = ",라이언,9001001,http://example.com/kakao/1001.png,http://example.com/kakao/1001_s.png";

	private int res(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private View click(Dialog d, String id) {
		View v = d.findViewById(res(id, "id"));
		v.performClick();
		settle();
		return v;
	}

	private int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private boolean agreed() {
		return TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(activity);
	}

	private List<String> all(String method) {
		List<String> found = new ArrayList<String>();
		for (String line : messages()) {
			if (line.split(" ", 3)[1].equals(method)) {
				found.add(line);
			}
		}
		return found;
	}

	/** Points the Kakao stand-in at a copy of its data file with one field of the account changed. */
	private void account(String key, Object value) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/kakao/account.json")), "UTF-8"));
		data.getJSONObject("account").put(key, value);
		File file = File.createTempFile("kakao", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		System.setProperty("kakao.account", file.getPath());
	}

	@After
	public void realAccount() {
		System.clearProperty("kakao.account");
	}

	/** Init, then an agreed login through SDKLogin. */
	private void login() throws Exception {
		init();
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		MainActivity.SDKLogin();
		awaitUnity("LoginSuccessCallBack");
		settle();
	}

	/** Waits for Unity's n-th message of that method and gives its text. */
	private String nth(String method, int n) throws Exception {
		await(() -> all(method).size() >= n);
		String[] parts = all(method).get(n - 1).split(" ", 3);
		return parts.length > 2 ? parts[2] : "";
	}

	/** Closes the Kakao session as it opens: at once, or after the requests already asked for. */
	private static class Closer implements ISessionCallback {
		boolean later;

		@Override
		public void onSessionOpened() {
			if (later) {
				Session.post(Session.getCurrentSession()::close);
			} else {
				Session.getCurrentSession().close();
			}
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
		}
	}

	/** An SDKLogin that fails on the Kakao side: the n-th failure reaches Unity and the login popup is gone. */
	private void failedLogin(int n) throws Exception {
		MainActivity.SDKLogin();
		nth("LoginFailCallBack", n);
		settle();
		assertFalse(TalsaRenKakaoLogin.kakao_popupWindow.isShowing());
	}

	private void press(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(which).performClick();
	}

	@Test
	public void firstLoginAsksAgreementThenSignsInWithKakao() throws Exception {
		init();
		MainActivity.SDKLogin();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("이용약관 동의", ((TextView) d.findViewById(res("linear1_text_title", "id"))).getText().toString());
		assertEquals("개인정보 수집 및 이용 동의", ((TextView) d.findViewById(res("linear2_text_title", "id"))).getText().toString());
		assertTrue(shadowOf((WebView) d.findViewById(res("linear2_webview", "id"))).getLastLoadDataWithBaseURL().data.contains("개인정보 수집"));
		View box1 = click(d, "linear1_check_box");
		assertEquals(res("com_funapps_useragree_checkbox_yes", "drawable"), bg(box1));
		View sure = click(d, "com_funapps_useragree_sure");
		assertEquals(res("com_funapps_useragree_grey", "drawable"), bg(sure));
		click(d, "linear2_check_box");
		assertEquals(res("com_funapps_useragree_ok_selector", "drawable"), bg(sure));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("일 APP PUSH 수신동의가 처리되었습니다"));
		click(d, "linear1_check_box");
		assertEquals(res("com_funapps_useragree_checkbox_no", "drawable"), bg(box1));
		click(d, "com_funapps_useragree_sure");
		assertTrue(d.isShowing());
		assertFalse(agreed());
		assertTrue(requests("user/fregist").isEmpty());

		click(d, "linear1_check_box");
		click(d, "com_funapps_useragree_sure");
		assertEquals("10001," + TalsaRen.LOGIN_AUTH_TOKEN + ME, awaitUnity("LoginSuccessCallBack"));
		assertFalse(d.isShowing());
		assertTrue(agreed());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertSame(TalsaRenKakaoLogin.kakao_popupWindow, popup);
		assertFalse(popup.isShowing());
		String fregist = requests("user/fregist").get(0);
		assertTrue(fregist.contains("mob_id=1001,"));
		assertTrue(fregist.contains("kakao_nickname=" + new LemonAES().encrypt("라이언") + ","));
	}

	@Test
	public void agreedLoginGoesStraightToKakao() throws Exception {
		login();
		assertTrue(requests("useragree").isEmpty());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void withdrawingAccountIsAskedToCancelWithdrawal() throws Exception {
		account("id", 3003);
		init();
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		MainActivity.SDKLogin();
		settle();
		assertNull(message("LoginSuccessCallBack"));
		press(DialogInterface.BUTTON_POSITIVE); // 아니오
		assertEquals("", awaitUnity("KaKaoKeepDeleteAccountCallBack"));
		assertFalse(Session.getCurrentSession().isOpened());

		MainActivity.SDKLogin();
		settle();
		press(DialogInterface.BUTTON_NEGATIVE); // 네
		assertEquals("30003," + TalsaRen.LOGIN_AUTH_TOKEN + ME, awaitUnity("LoginSuccessCallBack"));
		assertEquals(1, requests("kakao/uncancel").size());
	}

	@Test
	public void kakaoUserNotSignedUpIsSignedUpFirst() throws Exception {
		account("signed_up", false);
		login();
		assertEquals("10001," + TalsaRen.LOGIN_AUTH_TOKEN + ME, message("LoginSuccessCallBack"));
	}

	@Test
	public void loginFailsWhenServerIsDown() throws Exception {
		init();
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		server.stop();
		MainActivity.SDKLogin();
		assertNotNull(awaitUnity("LoginFailCallBack"));
		assertNull(message("LoginSuccessCallBack"));
	}

	@Test
	public void logoutAsksAgreementAgain() throws Exception {
		login();
		MainActivity.SDKLogout();
		assertEquals("登出成功", awaitUnity("LogoutSuccessCallBack"));
		assertFalse(Session.getCurrentSession().isOpened());
		MainActivity.SDKLogin();
		settle();
		assertEquals(1, requests("useragree").size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, all("LoginSuccessCallBack").size());
	}

	@Test
	public void friendsWithGameAccounts() throws Exception {
		login();
		MainActivity.SDKGetKaKaoFriends();
		assertEquals("20002,2002,어피치,http://example.com/kakao/2002_s.png&20003,2003,무지,http://example.com/kakao/2003_s.png",
				awaitUnity("KaKaoGetFriendsSuccessCallBack"));
		assertTrue(requests("kakao/getuid").get(0).contains("kakaouids=2002,2003,2004,"));
	}

	@Test
	public void rightFriendsAreTheServersUsers() throws Exception {
		login();
		MainActivity.SDKGetRightFriendsList("20002,77777");
		assertEquals("20002", awaitUnity("KaKaoGetRightFriendsSuccessCallBack"));
	}

	@Test
	public void messageSettingShowsBlockDialog() throws Exception {
		login();
		MainActivity.SDKkakaoMsgSetting();
		settle();
		press(DialogInterface.BUTTON_POSITIVE);
		settle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalsaRenKakaoMessageSetting")) {
			logged |= item.msg.equals("showMessageBlockDialog-onSuccess");
		}
		assertTrue(logged);
	}

	@Test
	public void withdrawalAsksFirst() throws Exception {
		login();
		MainActivity.SDKKakaoCancel();
		settle();
		press(DialogInterface.BUTTON_POSITIVE); // 아니오
		assertEquals("", awaitUnity("KaKaoCancelFailCallBack"));
		assertTrue(requests("kakao/cancel").isEmpty());

		MainActivity.SDKKakaoCancel();
		settle();
		press(DialogInterface.BUTTON_NEGATIVE); // 네
		assertEquals("", awaitUnity("KaKaoCancelSuccessCallBack"));
		settle();
		assertFalse(agreed());
		assertEquals(1, requests("kakao/cancel").size());
	}

	@Test
	public void eventRewardFromServer() throws Exception {
		login();
		MainActivity.SDKKaKaoEvent();
		assertEquals("reward sent", awaitUnity("KaKaoEventSuccessCallBack"));
		assertTrue(requests("kakao/reward").get(0).contains("event_code=kakao_event_2015"));
	}

	@Test
	public void eventWithoutCodeSucceedsAtOnce() throws Exception {
		server.settings().getJSONObject("config").remove("kakao_event_code");
		init();
		MainActivity.SDKKaKaoEvent();
		assertNotNull(message("KaKaoEventSuccessCallBack"));
		settle();
		assertTrue(requests("kakao/reward").isEmpty());
	}

	@Test
	public void activityResultReachesKakaoSession() {
		Intent data = new Intent();
		activity.onActivityResult(1, Activity.RESULT_OK, data);
		assertSame(data, Session.getCurrentSession().lastResult);
	}

	@Test
	public void destroyRemovesLoginCallback() throws Exception {
		login();
		controller.pause().stop().destroy();
		Session.getCurrentSession().checkAndImplicitOpen();
		settle();
		assertEquals(1, requests("user/fregist").size());
	}

	@Test
	public void kakaoFailuresEndTheLogin() throws Exception {
		System.setProperty("kakao.account", "stubs/kakao/none.json"); // no Kakao account signs in
		init();
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		failedLogin(1);

		account("signed_up", false);
		Closer closer = new Closer();
		Session.getCurrentSession().addCallback(closer);
		try {
			failedLogin(2); // closed while the profile is asked for
			closer.later = true;
			failedLogin(3); // closed while signing up
			boolean signUpClosed = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LemonKakaoSignup")) {
				signUpClosed |= item.msg.startsWith("requestSignUp-onSessionClosed");
			}
			assertTrue(signUpClosed);
		} finally {
			Session.getCurrentSession().removeCallback(closer);
		}
		assertNull(message("LoginSuccessCallBack"));
		assertTrue(requests("user/fregist").isEmpty());
	}

	@Test
	public void loginPopupShowsOverTheCurrentActivity() throws Exception {
		login();
		final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<Object> seen = new ArrayList<Object>();
		ISessionCallback look = new ISessionCallback() {
			@Override
			public void onSessionOpened() {
				View shown = TalsaRenKakaoLogin.kakao_popupWindow.getContentView();
				seen.add(shown.getContext());
				seen.add(((WindowManager.LayoutParams) shown.getRootView().getLayoutParams()).token);
			}

			@Override
			public void onSessionOpenFailed(KakaoException exception) {
			}
		};
		Session.getCurrentSession().addCallback(look);
		try {
			MainActivity.SDKLogin();
			nth("LoginSuccessCallBack", 2);
		} finally {
			Session.getCurrentSession().removeCallback(look);
		}
		assertSame(next, seen.get(0));
		assertSame(next.getWindow().getDecorView().getWindowToken(), seen.get(1));
	}

	@Test
	public void friendsAreTheLatestList() throws Exception {
		login();
		MainActivity.SDKGetKaKaoFriends();
		nth("KaKaoGetFriendsSuccessCallBack", 1);
		account("friends", new JSONArray().put(new JSONObject().put("id", 2003).put("nickname", "무지")
				.put("thumbnail_image", "http://example.com/kakao/2003_s.png")));
		Session.getCurrentSession().checkAndImplicitOpen(); // signs in again with one friend left
		settle();
		MainActivity.SDKGetKaKaoFriends();
		assertEquals("20003,2003,무지,http://example.com/kakao/2003_s.png", nth("KaKaoGetFriendsSuccessCallBack", 2));

		account("friends", new JSONArray());
		Session.getCurrentSession().checkAndImplicitOpen();
		settle();
		MainActivity.SDKGetKaKaoFriends();
		assertEquals("", nth("KaKaoGetFriendsSuccessCallBack", 3));
		assertTrue(requests("kakao/getuid").get(2).contains("kakaouids=,"));
		assertNull(message("KaKaoGetFriendsFailCallBack"));
	}

	@Test
	public void rightFriendsOfAnEmptyAnswerAreNone() throws Exception {
		login();
		MainActivity.SDKGetRightFriendsList("20002");
		assertEquals("20002", nth("KaKaoGetRightFriendsSuccessCallBack", 1));
		MainActivity.SDKGetRightFriendsList("77777");
		assertEquals("", nth("KaKaoGetRightFriendsSuccessCallBack", 2));
	}

	@Test
	public void rightFriendsFailWithoutLogin() throws Exception {
		init();
		MainActivity.SDKGetRightFriendsList("20002");
		assertEquals("sign is wrong", awaitUnity("KaKaoGetRightFriendsFailCallBack"));
		assertNull(message("KaKaoGetRightFriendsSuccessCallBack"));
	}

	@Test
	public void withdrawalFailureStopsTheSpinner() throws Exception {
		init();
		server.stop();
		MainActivity.SDKKakaoCancel();
		settle();
		press(DialogInterface.BUTTON_NEGATIVE); // 네
		awaitUnity("KaKaoCancelFailCallBack");
		settle();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog);
		assertFalse(spinner.isShowing());
	}

	@Test
	public void failedUndoOfWithdrawalEndsTheLogin() throws Exception {
		account("id", 3003);
		init();
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		MainActivity.SDKLogin();
		settle();
		server.stop();
		press(DialogInterface.BUTTON_NEGATIVE); // 네
		assertNotNull(awaitUnity("LoginFailCallBack"));
		assertNull(message("LoginSuccessCallBack"));
	}

	@Test
	public void eventRewardFailsWhenServerIsDown() throws Exception {
		init();
		server.stop();
		MainActivity.SDKKaKaoEvent();
		assertNotNull(awaitUnity("KaKaoEventFailCallBack"));
	}
}
