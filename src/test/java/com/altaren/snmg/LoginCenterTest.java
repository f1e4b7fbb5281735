/*
 * Robolectric tests drive the SDK's login screens by typing into fields by resource id and
 * clicking buttons, then check the listener's reports, the requests the test server recorded and
 * the rows in the SDK's account database. Most tests call init() first, and the account helper
 * creates a server account and can store it as the last one used, which decides whether the login
 * center opens the first screen or the twice dialog. The shared list got collects "ext code"
 * strings from the listener, so awaitGot(n) waits on its size before any assertion. Other tests
 * cover the web user center and its JavaScript bridge, the float view across activity stop and
 * restart, the video activity, the notice dialog and the grade sign window.
 */
package com.altaren.snmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavoto.GradeSign.TalsaRenGradeSign;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.video.TalsaRenVideoViewActivity;
import com.talsaren.android.webview.TalsaRenWebviewPersonCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The platform login center and its account screens, logout, the user center page, the float view, the video. */
public class LoginCenterTest extends SdkTestBase {

	/**
	 * Holds the listener's reports in arrival order; tests compare its toString, so one fast login
	 * reads "[fastlogin 0]".
	 */
	private final List<String> got = new ArrayList<String>();
	/**
	 * Keeps only ext and code and drops msg and data, so messages can only be checked through
	 * toasts.
	 */
	private final TalsaRen.ILemonLoginCenterListener listener = (ext, code, msg, data) -> got.add(ext + " " + code);

	/**
	 * After a click that swaps screens this is the new popup, so tests keep a reference to the old
	 * one beforehand to check that it closed.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void type(PopupWindow p, int id, String text) {
		((TextView) p.getContentView().findViewById(id)).setText(text);
	}

	private static void click(PopupWindow p, int id) {
		p.getContentView().findViewById(id).performClick();
		// Settling after the click lets popups opened or dismissed by the handler appear before
		// the next popup() lookup.
		settle();
	}

	private static boolean isFirst(PopupWindow p) {
		// The first login screen is recognized by its fast-login button inside a popup that is
		// still showing.
		return p.isShowing() && p.getContentView().findViewById(R.id.lemonfastlogin) != null;
	}

	/**
	 * Waits for at least n reports and then settles, so popups dismissed after the callback are
	 * already closed when asserted.
	 */
	private void awaitGot(int n) throws Exception {
		await(() -> got.size() >= n);
		settle();
	}

	private void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An e-mail account on the server (logged in), and, if kept, in the DB as the last one used. */
	private void account(String name, String pwd, boolean keep) throws Exception {
		// Registration is asynchronous, so the helper waits for isLogin; the rows go into both
		// account tables under the user id that login set.
		TalsaRen.regist(activity, name, pwd, (c, m, d) -> {});
		await(() -> TalsaRen.isLogin());
		if (keep) {
			TalsaRen.db.insert_lemonaccount_pwd("lemon", name, name, pwd, TalsaRen.LOGIN_AUTH_USERID);
			TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", name, name, pwd, TalsaRen.LOGIN_AUTH_USERID);
		}
	}

	@Test
	public void withoutAccountFirstOpensAndFastLoginReports() throws Exception {
		init();
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		PopupWindow first = popup();
		assertTrue(isFirst(first));
		click(first, R.id.lemonfastlogin);
		awaitGot(1);
		// A fast login reports ext "fastlogin" with code 0, sends exactly one user/fregist request
		// and is followed by one notice request.
		assertEquals("[fastlogin 0]", got.toString());
		assertFalse(first.isShowing());
		assertEquals(1, requests("user/fregist").size());
		assertTrue(TalsaRen.isLogin());
		assertEquals(1, requests("notice").size());
	}

	@Test
	public void registerChecksPasswordsThenBindsEmailToDeviceAccount() throws Exception {
		init();
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		click(popup(), R.id.lemonregist);
		PopupWindow bind = popup();
		type(bind, R.id.lemonregistaccount, "a@b.com");
		type(bind, R.id.lemonregistpassword, "pw1");
		type(bind, R.id.lemonregistrepassword, "pw2");
		click(bind, R.id.lemonregistsubmit);
		// Mismatched passwords are rejected on the device with a toast, before any registration
		// request.
		assertEquals(activity.getString(R.string.ko_kr_com_talsaren_pwd_isnot_same), ShadowToast.getTextOfLatestToast());
		assertTrue(requests("user/fregist").isEmpty());

		type(bind, R.id.lemonregistrepassword, "pw1");
		click(bind, R.id.lemonregistsubmit);
		awaitGot(1);
		assertEquals("[login 0]", got.toString());
		assertFalse(bind.isShowing());
		// The regex keeps the mob_id value from the fregist request text, e.g. "{mob_id=abc, ...}"
		// gives "abc", so the bind request can be checked to name that same device account plus
		// the e-mail.
		String mob = requests("user/fregist").get(0).replaceAll(".*mob_id=([^,}]*).*", "$1");
		String bound = requests("user/bind").get(0);
		assertTrue(bound, bound.contains("mob_id=" + mob) && bound.contains("username=a@b.com"));
		Cursor c = TalsaRen.db.select_lemonaccountTwice();
		assertTrue(c.moveToFirst());
		assertEquals("a@b.com pw1 " + TalsaRen.LOGIN_AUTH_USERID, c.getString(c.getColumnIndex("account")) + " "
				+ c.getString(c.getColumnIndex("password")) + " " + c.getString(c.getColumnIndex("userid")));
		// Registration leaves exactly one row in the other account table as well.
		assertEquals(1, TalsaRen.db.select_lemonaccount().getCount());
		assertEquals(1, requests("notice").size());
	}

	@Test
	public void withAccountTwiceLogsInWithLastOneOrOpensFirst() throws Exception {
		init();
		account("a@b.com", "pw1", true);
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		// With a stored last account the login center shows this dialog instead of the first
		// popup, and the test reads it from the static field.
		Dialog twice = TalsaRenLemonLoginCenterTwice.dialog;
		assertTrue(twice.isShowing());
		assertEquals("a@b.com", ((TextView) twice.findViewById(R.id.lemontwiceaccount)).getText().toString());
		twice.findViewById(R.id.lemontwicelogin).performClick();
		awaitGot(1);
		assertEquals("[login 0]", got.toString());
		assertFalse(twice.isShowing());
		assertTrue(requests("user/login").get(0).contains("username=a@b.com"));
		assertEquals(1, requests("notice").size());

		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		twice = TalsaRenLemonLoginCenterTwice.dialog;
		// The "other" button closes the twice dialog and opens the first screen.
		twice.findViewById(R.id.lemontwiceother).performClick();
		settle();
		assertFalse(twice.isShowing());
		assertTrue(isFirst(popup()));
	}

	@Test
	public void loginChecksFieldsThenLogsInAndKeepsAccountAsLast() throws Exception {
		init();
		account("old@b.com", "pw0", true);
		account("a@b.com", "pw1", false);
		TalsaRenLemonLogin.TalsaRenLemonlogin(activity, listener);
		PopupWindow login = popup();
		// Empty fields are checked first; then "a" fails the e-mail format check.
		click(login, R.id.lemonloginsubmit);
		assertEquals(activity.getString(R.string.ko_kr_com_talsaren_name_is_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.lemonloginaccount, "a");
		type(login, R.id.lemonloginpassword, "pw1");
		click(login, R.id.lemonloginsubmit);
		assertEquals(activity.getString(R.string.ko_kr_com_talsaren_input_email_err), ShadowToast.getTextOfLatestToast());
		type(login, R.id.lemonloginaccount, "a@b.com");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Without an active network the submit fails with a toast and no login request; the saved
		// network info is restored so later submits reach the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(login, R.id.lemonloginsubmit);
		assertEquals(activity.getString(R.string.ko_kr_network_is_error), ShadowToast.getTextOfLatestToast());
		assertTrue(requests("user/login").isEmpty());
		shadowOf(cm).setActiveNetworkInfo(net);

		type(login, R.id.lemonloginpassword, "bad");
		click(login, R.id.lemonloginsubmit);
		awaitGot(1);
		// A wrong password reports code 102, toasts the server's message and leaves the login
		// popup open for another try.
		assertEquals("[login 102]", got.toString());
		assertEquals("password is wrong", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());

		type(login, R.id.lemonloginpassword, "pw1");
		click(login, R.id.lemonloginsubmit);
		awaitGot(2);
		assertEquals("login 0", got.get(1));
		assertFalse(login.isShowing());
		assertEquals(1, requests("notice").size());
		assertEquals(2, TalsaRen.db.select_lemonaccount().getCount());
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		assertEquals("a@b.com", ((TextView) TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemontwiceaccount)).getText().toString());
	}

	@Test
	public void backButtonsReturnToFirstOrTwice() throws Exception {
		init();
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		click(popup(), R.id.lemonlogin);
		PopupWindow login = popup();
		// Back from a screen opened from the first screen goes back to the first screen.
		click(login, R.id.lemonloginback);
		assertFalse(login.isShowing());
		assertTrue(isFirst(popup()));
		click(popup(), R.id.lemonregist);
		PopupWindow bind = popup();
		click(bind, R.id.lemonregistback);
		assertFalse(bind.isShowing());
		assertTrue(isFirst(popup()));
		popup().dismiss();

		// Once an account is stored, screens reached through the twice dialog's "other" button
		// return to the twice dialog on back, down to the forgot-password mail screen.
		account("a@b.com", "pw1", true);
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		Dialog twice = TalsaRenLemonLoginCenterTwice.dialog;
		twice.findViewById(R.id.lemontwiceother).performClick();
		settle();
		click(popup(), R.id.lemonlogin);
		click(popup(), R.id.lemonloginback);
		assertTrue(twice.isShowing());
		twice.findViewById(R.id.lemontwiceother).performClick();
		settle();
		click(popup(), R.id.lemonlogin);
		click(popup(), R.id.lemonforgetpwd);
		PopupWindow mail = popup();
		click(mail, R.id.lemonemailback);
		assertFalse(mail.isShowing());
		assertTrue(twice.isShowing());
	}

	@Test
	public void forgetPasswordMailsCodeSetsNewPasswordThatLogsIn() throws Exception {
		init();
		account("a@b.com", "old", false);
		TalsaRen.lemonLoginCenter(activity, listener);
		settle();
		click(popup(), R.id.lemonlogin);
		PopupWindow login = popup();
		click(login, R.id.lemonforgetpwd);
		assertFalse(login.isShowing());
		PopupWindow mail = popup();
		type(mail, R.id.lemonEmailEditTextInput, "no@b.com");
		click(mail, R.id.lemonEmailSend);
		// An address with no account gets a toast and the mail screen stays.
		awaitToast(activity.getString(R.string.ko_kr_forget_password_input_email_is_not_exist));
		type(mail, R.id.lemonEmailEditTextInput, "a@b.com");
		click(mail, R.id.lemonEmailSend);
		// Sending is asynchronous; the code screen replaces the mail screen when the server
		// answers.
		await(() -> popup() != mail);
		assertFalse(mail.isShowing());
		PopupWindow code = popup();
		// Back on the code screen returns to the mail screen, so a code has to be sent again
		// before one can be entered.
		click(code, R.id.lemonemailback);
		PopupWindow again = popup();
		assertFalse(code.isShowing());
		type(again, R.id.lemonEmailEditTextInput, "a@b.com");
		click(again, R.id.lemonEmailSend);
		await(() -> popup() != again);
		// The code typed is the one the test server mailed to the address.
		type(popup(), R.id.lemonemailregcode, server.mailedCode("a@b.com"));
		click(popup(), R.id.lemonEmailSend);
		PopupWindow pwd = popup();
		type(pwd, R.id.lemonpassword1, "new1");
		type(pwd, R.id.lemonpassword2, "new1");
		click(pwd, R.id.lemonloginsubmit);
		awaitToast("password changed");
		settle();
		assertFalse(pwd.isShowing());
		// After the change the flow ends on the first screen, and the next login uses the new
		// password.
		assertTrue(isFirst(popup()));

		click(popup(), R.id.lemonlogin);
		type(popup(), R.id.lemonloginaccount, "a@b.com");
		type(popup(), R.id.lemonloginpassword, "new1");
		click(popup(), R.id.lemonloginsubmit);
		awaitGot(1);
		assertEquals("[login 0]", got.toString());
	}

	private TalsaRenWebviewPersonCenter personCenter(List<String> codes) {
		// Passes server id s1 and role id r1, records each reported code as text and returns the
		// started user center activity.
		TalsaRen.webPersonCenter(activity, "s1", "r1", (c, m) -> codes.add(String.valueOf(c)));
		return launchStarted(TalsaRenWebviewPersonCenter.class);
	}

	/**
	 * Finds the object the page's WebView registered under "_script_2_java_" and invokes every
	 * declared method of that name with the given arguments, as page JavaScript would.
	 */
	private static void bridge(String name, Object... args) throws Exception {
		Object js = shadowOf(TalsaRenWebviewPersonCenter.mWebView).getJavascriptInterface("_script_2_java_");
		for (Method m : js.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(js, args);
			}
		}
	}

	@Test
	public void logoutEndsLoginReportsZeroAndUserCenterCountsIt() throws Exception {
		init();
		account("a@b.com", "pw1", true);
		List<String> out = new ArrayList<String>();
		TalsaRen.lemonLoginCenterLogout(activity, (c, m) -> out.add(String.valueOf(c)));
		// Logout reports 0 at once, ends the login and clears the stored user id.
		assertEquals("[0]", out.toString());
		assertFalse(TalsaRen.isLogin());
		assertNull(TalsaRen.LOGIN_AUTH_USERID);
		personCenter(out);
		bridge("LM_Logout");
		// The logout listener and the user center listener both add to out, so the extra 0 comes
		// from the bridge's LM_Logout.
		assertEquals("[0, 0]", out.toString());
	}

	@Test
	public void userCenterLoadsPageAndBridgeReports() throws Exception {
		init();
		List<String> codes = new ArrayList<String>();
		TalsaRenWebviewPersonCenter pc = personCenter(codes);
		String url = shadowOf(TalsaRenWebviewPersonCenter.mWebView).getLastLoadedUrl();
		// The URL is built from the server base, the usercenter path, the URL-encoded jumpto path
		// "/user/email" and the server and role ids passed in.
		assertTrue(url, url.startsWith(server.baseUrl() + "web/usercenter?") && url.contains("jumpto=%2Fuser%2Femail")
				&& url.contains("serverId=s1") && url.contains("rid=r1"));
		pc.onBackPressed();
		// Back asks for confirmation first; only the positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(pc.isFinishing());
		bridge("doClose");
		bridge("doFinish");
		bridge("LM_Logout");
		// Four codes arrive, in this order, across the confirmed back press and the three bridge
		// calls.
		assertEquals("[2, 3, 4, 1]", codes.toString());
	}

	@Test
	public void uploadImagePicksUploadsAndCallsPageWithLink() throws Exception {
		init();
		TalsaRenWebviewPersonCenter pc = personCenter(new ArrayList<String>());
		// Without mounted external storage the upload toasts and starts no picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		bridge("doUploadImage", "setAvatar", "avatar");
		settle();
		assertEquals(activity.getString(R.string.ko_kr_com_talsaren_have_no_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pc).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		bridge("doUploadImage", "setAvatar", "avatar");
		settle();
		Intent pick = shadowOf(pc).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 PNG is served for the picked content URI, so the upload has real image bytes to
		// send.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(pc.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		WebView page = TalsaRenWebviewPersonCenter.mWebView;
		await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
		// After the upload the page gets its own callback name and second argument back, with the
		// server's file link inserted between them, through a javascript: URL.
		assertEquals("javascript:setAvatar('" + server.baseUrl() + "files/1_wf.png','avatar')", shadowOf(page).getLastLoadedUrl());
	}

	private static View floatButton() {
		// The float view is attached to the window manager rather than to the activity layout, so
		// every window view is searched; null means none is showing.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(R.id.lemonfloatbutton) != null) {
				return v.findViewById(R.id.lemonfloatbutton);
			}
		}
		return null;
	}

	@Test
	public void floatViewMenuOpensPagesAndFollowsStopAndRestart() throws Exception {
		init();
		List<String> out = new ArrayList<String>();
		// Of the three ids passed, the menu shows two entries, forum first and home second;
		// clicking the second reports id 5 with the home label.
		TalsaRen.createFlowView(activity, "s1", new ArrayList<Integer>(Arrays.asList(2, 5, 9)), (c, m) -> out.add(c + " " + m));
		settle();
		floatButton().performClick();
		ViewGroup menu = (ViewGroup) floatButton().getRootView().findViewById(R.id.lemonfloatmenu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(2, menu.getChildCount());
		assertEquals(activity.getString(R.string.ko_kr_com_talsaren_float_forum), ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(1).performClick();
		String home = activity.getString(R.string.ko_kr_com_talsaren_float_home);
		assertEquals("[5 " + home + "]", out.toString());
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith(server.baseUrl() + "web/home?") && page.getDataString().contains("serverId=s1"));

		// Stopping the activity removes the float view and restarting brings it back, until
		// removeFlowView, after which a restart no longer restores it.
		controller.pause().stop();
		settle();
		assertNull(floatButton());
		controller.restart().resume();
		settle();
		assertNotNull(floatButton());
		TalsaRen.removeFlowView(activity);
		settle();
		assertNull(floatButton());
		controller.pause().stop();
		controller.restart().resume();
		settle();
		assertNull(floatButton());
	}

	@Test
	public void playVideoShowsClipAndReportsCompletionOrError() throws Exception {
		// No init() is needed here; the activity plays a bundled clip in landscape.
		MainActivity.SDKPlayVideo();
		TalsaRenVideoViewActivity video = launchStarted(TalsaRenVideoViewActivity.class);
		VideoView view = video.findViewById(R.id.com_kakao_video);
		assertEquals("android.resource://" + activity.getPackageName() + "/" + R.drawable.com_lemon_video_1024,
				shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		// Completion finishes the activity and sends VideoFinishCallBack with an empty payload; an
		// error does the same, which makes two such messages.
		assertEquals("", message("VideoFinishCallBack"));

		MainActivity.SDKPlayVideo();
		video = launchStarted(TalsaRenVideoViewActivity.class);
		view = video.findViewById(R.id.com_kakao_video);
		shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		assertTrue(video.isFinishing());
		assertEquals(2, messages().stream().filter(m -> m.contains(" VideoFinishCallBack")).count());
	}

	@Test
	public void bindReportsRejectedOrFailedRegistrationAndStopsProgress() throws Exception {
		init();
		TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(activity, listener, "");
		PopupWindow bind = popup();
		type(bind, R.id.lemonregistaccount, "a@b.com");
		type(bind, R.id.lemonregistpassword, "pw1");
		type(bind, R.id.lemonregistrepassword, "pw1");
		String key = TalsaRen.KEY;
		// With a different KEY the registration reports 101; the finally block restores KEY even
		// if waiting fails, so later steps and tests use the right one.
		TalsaRen.KEY = "other";
		try {
			click(bind, R.id.lemonregistsubmit);
			awaitGot(1);
		} finally {
			TalsaRen.KEY = key;
		}
		assertEquals("[login 101]", got.toString());
		// The progress dialog is closed after a rejected registration as well as after a failed
		// one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.stop();
		// With the server stopped the same submit reports -2.
		click(bind, R.id.lemonregistsubmit);
		awaitGot(2);
		assertEquals("login -2", got.get(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void userAgreementThatCannotLoadTellsListener() throws Exception {
		init();
		List<String> out = new ArrayList<String>();
		server.stop();
		// With the server stopped the agreement cannot load and the listener gets -2.
		TalsaRenUserAgree.talsaRenUserAgreeNotice(activity, (c, m) -> out.add(String.valueOf(c)));
		await(() -> !out.isEmpty());
		assertEquals("[-2]", out.toString());
	}

	@Test
	public void noticeOpenedFromNextActivityShowsThereWithPercentAndHash() throws Exception {
		init();
		// Content with % and # checks that both characters survive being loaded into the notice
		// WebView.
		server.settings().getJSONObject("notice").put("content", "50% off #1");
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		TalsaRen.lemonNotice(first);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		settle();
		ShadowDialog.getLatestDialog().dismiss();
		// The first activity is finished so the second notice must show on the current activity,
		// which the base-context check confirms.
		first.finish();

		TalsaRen.lemonNotice(activity);
		await(() -> ShadowDialog.getLatestDialog().isShowing() && requests("notice").size() == 2);
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
		String data = shadowOf((WebView) dialog.findViewById(R.id.lemonnoticewebview)).getLastLoadData().data;
		// Splitting at the first '#' before decoding only keeps "50% off #1" whole if the page
		// encodes '#', because a raw '#' would split off the "1".
		assertTrue(data, Uri.decode(data.split("#")[0]).contains("50% off #1"));
	}

	private static int windowViews() {
		return WindowManagerGlobal.getInstance().getWindowViews().size();
	}

	@Test
	public void gradeSignShownTwiceOrOnFinishingActivityIsDismissed() throws Exception {
		// The grade sign is a single shared instance, and showing it twice adds just one window.
		TalsaRenGradeSign sign = TalsaRenGradeSign.getInstance();
		int before = windowViews();
		sign.LMGradeSignShow(activity);
		sign.LMGradeSignShow(activity);
		settle();
		assertEquals(before + 1, windowViews());
		sign.LMGradeSignDismiss(activity);
		settle();
		assertEquals(before, windowViews());

		// On a finishing activity, show followed by dismiss leaves the window count unchanged.
		activity.finish();
		sign.LMGradeSignShow(activity);
		sign.LMGradeSignDismiss(activity);
		settle();
		assertEquals(before, windowViews());
	}
}
