/*
 * Each test gets a new platform server read from stubs/platform/platform.json, whose URL reaches
 * the SDK through a system property, then reset statics and a set-up MainActivity. The helpers
 * poll: settle and await idle the main looper between 50 ms sleeps, because SDK work runs on other
 * threads and posts back. Unity messages are read from UnityPlayer.messages as "receiver method
 * text" lines. launchStarted builds the activity the app asked Android to start, and requests
 * filters the server's log by path.
 */
package com.altaren.snmg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AppEventsLogger;
import com.iap.googleinapp.util.IabHelper;
import com.kakao.auth.Session;
import com.skplanet.dodo.IapPlugin;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.constant.TalsaRenURLMessage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformServer;

/**
 * Launches MainActivity under Robolectric beside a fresh platform stand-in server. The app keeps its state in
 * statics, which Robolectric keeps from one test to the next, so they are put back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected PlatformServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() throws Exception {
		server = PlatformServer.start(new File("stubs/platform/platform.json"));
		// Set the URL before the activity is built, so the SDK talks to this test's server.
		System.setProperty(TalsaRenURLMessage.BASE_URL_PROPERTY, server.baseUrl());
		// EXPLICIT_ONLY keeps Facebook events queued in memory, where the payment tests count
		// them.
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		// Reset statics before buildActivity, so MainActivity's setup sees cleared state.
		resetStatics();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void resetStatics() throws Exception {
		// Lock the list, because SDK threads append to it.
		synchronized (UnityPlayer.messages) {
			UnityPlayer.messages.clear();
		}
		MainActivity.SDKMan = "SDKMan";
		MainActivity.InitSucced = true;
		set(MainActivity.class, "clipboard", null);
		set(MainActivity.class, "IsLowBrightness", false);
		// These TalsaRen statics are nulled through reflection, so the next init builds them
		// again.
		for (String name : new String[] { "TalsaRenHandler", "TalsaRenHandlerStart", "TalsaRenHandlerResume", "db",
				"mHelper", "floatView", "floatViewServerID", "PURCHASE_LISTENER" }) {
			set(TalsaRen.class, name, null);
		}
		TalsaRen.floatViewIsHave = false;
		TalsaRen.LOGIN_AUTH_USERID = "";
		TalsaRen.LOGIN_AUTH_TOKEN = "";
		TalsaRen.LOGIN_AUTH_USERNAME = "";
		TalsaRen.LOGIN_AUTH_LOCKSTATUS = "";
		TalsaRen.LOGIN_AUTH_DATA = "";
		TalsaRen.iLemonLoginCenterListener = null;
		TalsaRenAdstrack.LemonRsaORNot = 0;
		TalsaRenAdstrack.kakao_event_code = "";
		TalsaRenAdstrack.google_play_key = null;
		TalsaRenAdstrack.TstoreAppId = null;
		TalsaRenAdstrack.Tstore_Pay_Environment = null;
		set(Class.forName("com.sqlite.TalsaRenDBHelper"), "instance", null);
		set(Class.forName("com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences"), "preferences", null);
		set(Class.forName("com.quavoto.kakao.TalsaRenKakaoLogin"), "kakao_popupWindow", null);
		set(Class.forName("com.quavoto.notice.TalsaRenLemonNotice"), "dialogNotice", null);
		set(Class.forName("com.iap.tstore.TalsaRenTstorePurchaseActivity"), "TstoreAppId", null);
		set(Class.forName("com.iap.tstore.TalsaRenTstorePurchaseActivity"), "TstoreEnvironment", null);
		set(Class.forName("com.quavoto.kakao.TalsaRenKakaoFriends"), "friends_info", new JSONObject());
		set(Class.forName("com.quavoto.kakao.TalsaRenKakaoFriends"), "right_friends_info", new JSONObject());
		// Close any Kakao session left open by an earlier test.
		Session.getCurrentSession().close();
		IabHelper.OWNED.clear();
		// This default result code makes the T store purchase report a cancel unless a test
		// changes it.
		IapPlugin.resultCode = "9100";
	}

	/**
	 * Works on static fields only, because the receiver passed is null.
	 */
	protected static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until it and the worker threads have been quiet for a while. */
	protected static void settle() {
		// quiet counts rounds in a row with the looper idle and no new Unity message. The loop
		// stops after 4 such rounds (about 200 ms) or after 100 rounds.
		int quiet = 0;
		int seen = -1;
		for (int i = 0; i < 100 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			int now = messages().size();
			quiet = shadowOf(Looper.getMainLooper()).isIdle() && now == seen ? quiet + 1 : 0;
			seen = now;
			sleep(50);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give the 10 s limit; on failure the message lists everything Unity
		// received.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			sleep(50);
		}
		fail("timed out; Unity got " + messages());
	}

	/** Waits for Unity's message of that method and gives its text. */
	protected static String awaitUnity(final String method) throws Exception {
		await(() -> message(method) != null);
		return message(method);
	}

	protected static String message(String method) {
		for (String line : messages()) {
			// A limit of 3 keeps spaces inside the text. The first matching line wins, and a line
			// with no text gives "".
			String[] parts = line.split(" ", 3);
			if (parts[1].equals(method)) {
				return parts.length > 2 ? parts[2] : "";
			}
		}
		return null;
	}

	protected static List<String> messages() {
		synchronized (UnityPlayer.messages) {
			// Copy under the lock, so callers can iterate without holding it.
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt becomes an unchecked exception, so the helpers need not declare it.
			throw new RuntimeException(e);
		}
	}

	/** SDKInit against the stand-in server, until Unity hears that it succeeded. */
	protected void init() throws Exception {
		MainActivity.SDKInit();
		awaitUnity("InitSuccessCallBack");
		// Settle after success, so work that init starts after its callback has finished.
		settle();
	}

	/** Plays Android's part for the next activity the app started: creates, starts and resumes it. */
	protected <T extends Activity> T launchStarted(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getName() + " to start, got " + next);
		}
		// Building with the same intent passes its extras to the new activity.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The requests the server got on that path. */
	protected List<String> requests(String path) {
		List<String> found = new ArrayList<String>();
		for (String request : server.requests()) {
			// Recorded requests start with their path and a space, so "pay/mark" does not match a
			// longer path that begins the same way.
			if (request.startsWith(path + " ")) {
				found.add(request);
			}
		}
		return found;
	}
}
