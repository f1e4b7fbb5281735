// Stand-in for Kakao's Android SDK (a sign-in service): the login session of the account in a local JSON file.
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

public class Session {
	private static final Session current = new Session();
	private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
	// the signed-in account while the session is open, else null
	private volatile JSONObject account;

	public static Session getCurrentSession() {
		return current;
	}

	public void addCallback(ISessionCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(ISessionCallback callback) {
		callbacks.remove(callback);
	}

	/** Opens the session for the account in the data file (read again on every call). */
	public boolean checkAndImplicitOpen() {
		final JSONObject a = readAccount();
		account = a;
		final List<ISessionCallback> cbs = new ArrayList<ISessionCallback>(callbacks);
		post(() -> {
			for (ISessionCallback cb : cbs) {
				if (a != null) {
					cb.onSessionOpened();
				} else {
					cb.onSessionOpenFailed(new KakaoException("no signed-in Kakao account"));
				}
			}
		});
		return a != null;
	}

	/** Stand-in helper: the data of the last activity result handed to the session. */
	public volatile Intent lastResult;

	/** No Kakao activity is ever started, so a result is only noted. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		lastResult = data;
		return false;
	}

	public boolean isOpened() {
		return account != null;
	}

	public void close() {
		account = null;
	}

	/** Stand-in helper: answers a request on the main looper, between onDidStart and onDidEnd. */
	public static void answer(final ApiResponseCallback<?> cb, final boolean needSignUp, final Consumer<JSONObject> ok) {
		post(() -> {
			cb.onDidStart();
			JSONObject a = current.account;
			if (a == null) {
				cb.onSessionClosed(new ErrorResult(-401, "session is closed", HttpURLConnection.HTTP_UNAUTHORIZED));
			} else if (needSignUp && !a.optBoolean("signed_up")) {
				cb.onNotSignedUp();
			} else {
				ok.accept(a);
			}
			cb.onDidEnd();
		});
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static JSONObject readAccount() {
		try {
			String path = System.getProperty("kakao.account", "stubs/kakao/account.json");
			return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).optJSONObject("account");
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}
}
