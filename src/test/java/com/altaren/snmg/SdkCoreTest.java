/*
 * Covers the SDK apart from payment: the user agreement prompt, init from the server's config, the
 * version check, and account calls in plain and ticket (encrypted) form. It also covers the
 * routing of request failures, the notice dialog, the grade sign overlay and teardown. Listener
 * results go into a blocking queue as {code, message, data} strings. answer() idles the main
 * looper until one arrives, so results are taken in arrival order. A test that needs a different
 * config changes server.settings() before calling init().
 */
package com.altaren.snmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.lemonrsa.TalsaRenTicket;
import com.quavoto.GradeSign.TalsaRenGradeSign;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.cache.TalsaRenCache;
import com.unionconfig.TalsaRenUnionConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

public class SdkCoreTest extends SdkTestBase {

	/** Each listener's answer: code, message, data. */
	private final BlockingQueue<String[]> answers = new LinkedBlockingQueue<String[]>();

	/**
	 * The code is stored as a string, so a whole answer can be compared with String.join.
	 */
	private void put(int code, String message, String data) {
		answers.add(new String[] { String.valueOf(code), message, data });
	}

	/**
	 * await idles the main looper while polling, so callbacks that the SDK posts to the main
	 * thread can run and fill the queue.
	 */
	private String[] answer() throws Exception {
		await(() -> !answers.isEmpty());
		return answers.poll();
	}

	private TalsaRen.ILoginListener listener() {
		return (code, message, data) -> put(code, message, data);
	}

	/**
	 * Resource ids are looked up by name in the app package; a name that is not found gives 0.
	 */
	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void resourceAgreeRefusesOrGoesOnToInit() throws Exception {
		MainActivity.SDKResourceAgree();
		settle();
		// Pressing the positive button refuses. Unity gets ExitGameSuccessCallBack with empty
		// text, and the server gets no request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("", message("ExitGameSuccessCallBack"));
		assertTrue(server.requests().isEmpty());

		MainActivity.SDKResourceAgree();
		settle();
		AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
		// On the second prompt the agree label is on the negative button, and pressing it runs
		// init.
		assertEquals("동의", agree.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		agree.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("ok", awaitUnity("InitSuccessCallBack"));
		assertFalse(agree.isShowing());
	}

	@Test
	public void initTakesTheConfigFromTheServer() throws Exception {
		AppsFlyerLib.getInstance().trackingKey = null;
		init();
		assertEquals("ok", message("InitSuccessCallBack"));
		assertTrue(MainActivity.IsInitSucced());
		assertEquals("1001", TalsaRen.GAME_ID);
		// action_name is 1 for init, 2 for autoRegist and 3 for regist, as the later ad/config
		// checks show.
		assertTrue(requests("ad/config").get(0).contains("action_name=1"));
		await(() -> requests("ad/eventlog").size() == 1);
		assertTrue(requests("ad/eventlog").get(0).contains("event=open"));
		assertEquals("kakao_event_2015", TalsaRenAdstrack.kakao_event_code);
		assertEquals("standin-appsflyer-devkey", AppsFlyerLib.getInstance().trackingKey);
		Map<String, Object> chartboost = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment,
				TalsaRenUnionConfig.chartboost_channel);
		assertEquals("standin-chartboost-appid", chartboost.get("number1"));
		assertEquals("standin-chartboost-signature", chartboost.get("number2"));
		// Handler message 102 fills AppId again from the chartboost values stored in the database.
		TalsaRenAdstrack.AppId = null;
		TalsaRen.TalsaRenHandler.sendEmptyMessage(102);
		settle();
		assertEquals("standin-chartboost-appid", TalsaRenAdstrack.AppId);
		// The config saves no googleplay column in the segment table.
		assertFalse(TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.googleplay_channel));
		TalsaRenCache cache = TalsaRenCache.get(activity);
		// The T store app id and environment are kept in TalsaRenCache rather than in the
		// database.
		assertEquals("OA00000001", cache.getAsString(TalsaRenUnionConfig.TstoreAppID_Channel));
		assertEquals("0", cache.getAsString(TalsaRenUnionConfig.TstoreEnvironment_channel));
		// latest_version 1.0.0 is the app's own version: no update dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void initFailsWhenTheServerIsDown() throws Exception {
		// With the server stopped, SDKInit reports failure and never reports success.
		server.stop();
		MainActivity.SDKInit();
		awaitUnity("InitFailCallBack");
		assertFalse(MainActivity.IsInitSucced());
		assertNull(message("InitSuccessCallBack"));
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		server.settings().getJSONObject("config").put("latest_version", "1.0.10");
		init();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertTrue(shadowOf(update).getMessage().toString().contains("(1.0.10)"));
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The positive button opens the server's download URL as the data of the next started
		// activity.
		assertEquals(server.baseUrl() + "download",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// Checking again with an older version shows no second dialog; the latest dialog is the
		// same object.
		TalsaRenLemonVersionManage.talsaRenVersionManage(activity, "0.99.1");
		assertEquals(update, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void accountCallsKeepTheUserAndSign() throws Exception {
		init();
		TalsaRen.autoRegist(activity, "mob-77", listener());
		String[] guest = answer();
		assertEquals("0", guest[0]);
		String uid = new JSONObject(guest[2]).getString("user_id");
		assertEquals(uid, TalsaRen.LOGIN_AUTH_USERID);
		// The sign returned at login becomes LOGIN_AUTH_TOKEN.
		assertEquals(new JSONObject(guest[2]).getString("sign"), TalsaRen.LOGIN_AUTH_TOKEN);
		assertTrue(TalsaRen.isLogin());
		// Logging in sends one more ad/config request, this one with action_name=2.
		await(() -> requests("ad/config").size() == 2);
		assertTrue(requests("ad/config").get(1).contains("action_name=2"));

		TalsaRen.bind(activity, "bind@mail.kr", "pw1", "mob-77", (code, message, data) -> put(code, message, data));
		String[] bound = answer();
		assertEquals("0", bound[0]);
		assertEquals(new JSONObject(bound[2]).getString("sign"), TalsaRen.LOGIN_AUTH_TOKEN);

		TalsaRen.login(activity, "bind@mail.kr", "wrong", listener());
		// The data part is empty, which gives the trailing space in the joined answer.
		assertEquals("102 password is wrong ", String.join(" ", answer()));

		// Arguments after the email are the new password, then the old one; logging in with pw2
		// right after proves the order.
		TalsaRen.changePwd(activity, "bind@mail.kr", "pw2", "pw1", (code, message) -> put(code, message, null));
		assertEquals("0", answer()[0]);
		TalsaRen.login(activity, "bind@mail.kr", "pw2", listener());
		// The bound account keeps the guest's user id.
		assertEquals(uid, new JSONObject(answer()[2]).getString("user_id"));

		// A new account replaces the logged-in user id and sends a third ad/config request.
		TalsaRen.regist(activity, "새회원", "pw3", listener());
		String[] joined = answer();
		assertEquals("0", joined[0]);
		assertEquals("새회원", new JSONObject(joined[2]).getString("user_name"));
		assertEquals(new JSONObject(joined[2]).getString("user_id"), TalsaRen.LOGIN_AUTH_USERID);
		await(() -> requests("ad/config").size() == 3);
		assertTrue(requests("ad/config").get(2).contains("action_name=3"));
	}

	@Test
	public void ticketFormEncryptsThePasswordAndChecksTheSign() throws Exception {
		// LemonRsaORNot 1 switches requests to the ticket form.
		server.settings().getJSONObject("config").put("LemonRsaORNot", 1);
		init();
		assertEquals(1, TalsaRenAdstrack.LemonRsaORNot);
		TalsaRen.regist(activity, "tk@mail.kr", "비밀1", listener());
		String[] joined = answer();
		assertEquals("0", joined[0]);
		assertEquals("tk@mail.kr", new JSONObject(joined[2]).getString("user_name"));
		String sent = requests("user/regist").get(0);
		// The body is a ticket with an empty uid, and the plain password does not appear in it.
		assertTrue(sent, sent.startsWith("user/regist {ticket={\"uid\":\"\",\"params\":{"));
		assertFalse(sent.contains("비밀1"));

		TalsaRen.login(activity, "tk@mail.kr", "비밀1", listener());
		assertEquals("0", answer()[0]);
		TalsaRen.login(activity, "tk@mail.kr", "other", listener());
		assertEquals("102 password is wrong ", String.join(" ", answer()));

		String cert = TalsaRenTicket.cert;
		// With another cert the sign check fails: code -1 and empty data. cert is static and
		// resetStatics does not restore it, so finally puts it back.
		TalsaRenTicket.cert = "not-the-platform-cert";
		try {
			TalsaRen.login(activity, "tk@mail.kr", "비밀1", listener());
			String[] forged = answer();
			assertEquals("-1", forged[0]);
			assertEquals("", forged[2]);
		} finally {
			TalsaRenTicket.cert = cert;
		}
	}

	@Test
	public void requestFailuresReachTheirCallbacks() throws Exception {
		// Each failure kind puts a distinct code and message, so the test can tell which callback
		// ran.
		TalsaRen.IRequestListener failures = new TalsaRen.IRequestListener() {
			public void onComplete(int code, String message, String data) {
				put(code, message, data);
			}

			public void onIOException(IOException ex) {
				put(-2, "io", null);
			}

			public void onFileNotFoundException(FileNotFoundException ex) {
				put(-3, "missing", null);
			}

			public void onMalformedURLException(MalformedURLException ex) {
				put(-4, "malformed", null);
			}
		};
		// An unknown path on the server reaches onFileNotFoundException.
		TalsaRen.asyncRequest(server.baseUrl() + "no/such/page", new Bundle(), "POST", failures);
		assertEquals("missing", answer()[1]);
		// A URL with an unknown scheme reaches onMalformedURLException.
		TalsaRen.asyncRequest("nowhere://x", new Bundle(), "POST", failures);
		assertEquals("malformed", answer()[1]);
		// With the server stopped, the connection fails with an IOException.
		server.stop();
		TalsaRen.asyncRequest(server.baseUrl() + "user/login", new Bundle(), "POST", failures);
		assertEquals("io", answer()[1]);
		// changePwd reports an IO failure to its listener as code -2.
		TalsaRen.changePwd(activity, "bind@mail.kr", "pw2", "pw1", (code, message) -> put(code, message, null));
		assertEquals("-2", answer()[0]);
	}

	/**
	 * Settle after the dialog shows, so the content of its web view has been loaded.
	 */
	private Dialog notice() throws Exception {
		init();
		TalsaRen.lemonNotice(activity);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		settle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void noticeShowsTheServersNotice() throws Exception {
		Dialog dialog = notice();
		// product_id is GAME_ID, which init takes from the config as 1001.
		assertTrue(requests("notice").get(0).contains("product_id=1001"));
		assertEquals("公告", ((TextView) dialog.findViewById(id("lemonnoticetitle"))).getText().toString());
		WebView web = dialog.findViewById(id("lemonnoticewebview"));
		assertTrue(shadowOf(web).getLastLoadData().data.contains("서버 점검 안내"));
		View close = dialog.findViewById(id("lemonnoticeclose"));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noticeThatCannotBeClosedHasNoCloseButton() throws Exception {
		// can_close "0" hides the close button, and the dialog stays up.
		server.settings().getJSONObject("notice").put("can_close", "0");
		Dialog dialog = notice();
		assertEquals(View.GONE, dialog.findViewById(id("lemonnoticeclose")).getVisibility());
		assertTrue(dialog.isShowing());
	}

	private List<View> windowViews() {
		// The shadow of the window manager lists every view added to the window.
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	@Test
	public void gradeSignIsAddedOverTheWindowThenRemoved() throws Exception {
		List<View> views = windowViews();
		int before = views.size();
		// Showing the sign adds exactly one view to the window.
		TalsaRenGradeSign.getInstance().LMGradeSignShow(activity);
		settle();
		views = windowViews();
		assertEquals(before + 1, views.size());
		// The newest window view wraps an ImageView whose width is the dimen
		// com_talsaren_gradesign_width.
		View sign = ((ViewGroup) views.get(views.size() - 1)).getChildAt(0);
		assertTrue(sign instanceof ImageView);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sign.getLayoutParams();
		int size = activity.getResources().getDimensionPixelSize(activity.getResources()
				.getIdentifier("com_talsaren_gradesign_width", "dimen", activity.getPackageName()));
		assertEquals(size, lp.width);
		assertNotNull(((ImageView) sign).getDrawable());

		// Dismissing removes the added view, so the count returns to where it started.
		TalsaRenGradeSign.getInstance().LMGradeSignDismiss(activity);
		settle();
		assertEquals(before, windowViews().size());
	}

	@Test
	public void destroyDropsTheSdksPendingMessages() throws Exception {
		// A version newer than the app's makes init queue further work after success.
		server.settings().getJSONObject("config").put("latest_version", "2.0.0");
		MainActivity.SDKInit();
		// This loop sleeps without idling the main looper, for at most 200 × 50 ms. Messages the
		// SDK posts stay queued, and hasMessages(6) confirms that one is pending.
		for (int i = 0; i < 200 && message("InitSuccessCallBack") == null; i++) {
			sleep(50);
		}
		assertTrue(TalsaRen.TalsaRenHandler.hasMessages(6));
		// Destroying the activity drops that message: no dialog appears and the database static is
		// cleared.
		controller.pause().stop().destroy();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(TalsaRen.db);
	}
}
