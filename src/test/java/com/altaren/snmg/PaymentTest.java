/*
 * Exercises the SDK's three payment routes against the platform server that SdkTestBase starts:
 * Google Play in-app billing, the T store plugin, and a web pay page. For each route the tests
 * check what Unity hears and which server paths receive requests. Helpers do the repeated steps:
 * login signs in a device guest, owned puts a purchase in IabHelper.OWNED for the Google flow to
 * consume, and googlePay starts the purchase activity and returns the reply. Facebook's pending
 * events and the web page's JavaScript bridge are read through reflection on private fields. All
 * tests but the last call init() first, so the server's config is loaded before a payment starts.
 */
package com.altaren.snmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.facebook.AppEventsLogger;
import com.iap.googleinapp.LemonGameGooglePlayV3Activity;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.Purchase;
import com.iap.tstore.TalsaRenTstorePurchaseActivity;
import com.skplanet.dodo.IapPlugin;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.cache.TalsaRenCache;
import com.talsaren.android.webview.TalsaRenWebviewPurchase;
import com.unionconfig.TalsaRenUnionConfig;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends SdkTestBase {

	/**
	 * Sign in as a device guest with a no-op listener; resetStatics clears LOGIN_AUTH_TOKEN to "",
	 * so a non-empty token shows that the sign-in has finished.
	 */
	private void login() throws Exception {
		TalsaRen.autoRegist(activity, "pay-device", (code, msg, data) -> { });
		await(() -> !TalsaRen.LOGIN_AUTH_TOKEN.isEmpty());
	}

	/** a purchase Google Play holds for the player, not yet consumed */
	private static void owned(String order) throws Exception {
		// OWNED is keyed by product id, so a second call for gold100 replaces the first purchase.
		// The token is "tok-" plus the order id, which the googleverify checks look for.
		IabHelper.OWNED.put("gold100", new Purchase("inapp", new JSONObject().put("orderId", order)
				.put("packageName", "com.altaren.snmg").put("productId", "gold100").put("purchaseToken", "tok-" + order)
				.toString(), "sig"));
	}

	/** SDKGooglePay for gold100 on server 7; gives Unity's next message */
	private String googlePay() throws Exception {
		// Count the messages first, so the message returned is the first one added by this
		// purchase and not one left over from earlier.
		int seen = messages().size();
		MainActivity.SDKGooglePay("ext-1", "gold100", "7");
		LemonGameGooglePlayV3Activity pay = launchStarted(LemonGameGooglePlayV3Activity.class);
		// Wait for both the reply and the activity closing, so the next step never overlaps a
		// purchase screen that is still open.
		await(() -> messages().size() > seen && pay.isFinishing());
		return messages().get(seen);
	}

	/** Facebook "added to cart" events waiting to be sent */
	private static int fbCarts() throws Exception {
		// stateMap is static, so f.get(null) reads it without an instance.
		Field f = AppEventsLogger.class.getDeclaredField("stateMap");
		f.setAccessible(true);
		int n = 0;
		for (Object state : ((Map<?, ?>) f.get(null)).values()) {
			Field events = state.getClass().getDeclaredField("accumulatedEvents");
			events.setAccessible(true);
			// Copy the list before walking it, so an event appended during the count cannot break
			// the loop.
			for (Object e : new ArrayList<Object>((List<?>) events.get(state))) {
				// Each event is matched on its toString text, so any event whose text names the
				// add-to-cart event counts once.
				n += e.toString().contains("fb_mobile_add_to_cart") ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void googlePayUnpaidFails() throws Exception {
		init();
		TalsaRenAdstrack.google_play_key = null; // then the key init saved in the database
		String got = googlePay();
		// googlePay reloads the key that init stored, even though the static was nulled just
		// above.
		assertEquals("standin-google-play-key", TalsaRenAdstrack.google_play_key);
		// With nothing in OWNED, the IabResult reports a cancel, and no credit request reaches
		// pay/googleplayv3.
		assertTrue(got, got.startsWith("SDKMan PayFailCallBack IabResult") && got.contains("canceled"));
		assertTrue(requests("pay/googleplayv3").isEmpty());
	}

	@Test
	public void googlePayWithoutNetworkOnlyToasts() throws Exception {
		init();
		// With no active network, the purchase activity only shows the network-error toast. It
		// builds no IabHelper and sends Unity no fail message.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity.SDKGooglePay("ext-1", "gold100", "7");
		launchStarted(LemonGameGooglePlayV3Activity.class);
		settle();
		assertEquals(activity.getString(R.string.ko_kr_network_is_error), ShadowToast.getTextOfLatestToast());
		assertNull(TalsaRen.mHelper);
		assertNull(message("PayFailCallBack"));
	}

	@Test
	public void ownedGooglePurchaseIsConsumedAndCredited() throws Exception {
		init();
		login();
		int carts = fbCarts();
		owned("GPA.1");
		assertEquals("SDKMan PaySuccessCallBack 支付成功", googlePay());
		assertTrue(IabHelper.OWNED.isEmpty());
		String credit = requests("pay/googleplayv3").get(0);
		// server_id 7 and pay_ext ext-1 come from googlePay's arguments. The amount and currency
		// are in the same credit request.
		assertTrue(credit, credit.contains("orderId=GPA.1") && credit.contains("pay_amount=1100.0")
				&& credit.contains("pay_currency=KRW") && credit.contains("server_id=7") && credit.contains("pay_ext=ext-1"));
		// Marking the order, uploading the log and queuing the Facebook event happen after Unity
		// hears of success, so they are polled for rather than asserted at once.
		await(() -> requests("pay/mark").size() == 1 && requests("pay/logfile").size() == 1 && fbCarts() == carts + 1);
		assertTrue(requests("pay/mark").get(0).contains("orderId=GPA.1"));
		// The purchase log stays in the app's files dir. The server must hold an identical copy
		// under files/1_lemon_purchase.log.
		String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "lemon_purchase.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("\"orderId\":\"GPA.1\""));
		try (InputStream up = new URL(server.baseUrl() + "files/1_lemon_purchase.log").openStream()) {
			assertEquals(log, new String(up.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void refusedGoogleCreditFailsAndAsksGoogle() throws Exception {
		init();
		login();
		owned("GPA.2");
		// The first purchase credits GPA.2, so owning and buying it again makes the server refuse.
		googlePay();
		owned("GPA.2");
		assertEquals("SDKMan PayFailCallBack 支付失败", googlePay()); // 104: credited before
		// Every refused credit is followed by a pay/googleverify request that carries the purchase
		// token.
		await(() -> requests("pay/googleverify").size() == 1);
		assertTrue(requests("pay/googleverify").get(0).contains("token=tok-GPA.2"));
		// Switch to a user id that the server does not know, so the next credit is refused for the
		// player.
		TalsaRen.LOGIN_AUTH_USERID = "99999";
		owned("GPA.3");
		assertEquals("SDKMan PayFailCallBack 支付失败", googlePay()); // 105: unknown player
		await(() -> requests("pay/googleverify").size() == 2);
		assertTrue(requests("pay/googleverify").get(1).contains("token=tok-GPA.3"));
	}

	@Test
	public void tstoreUnpaidFails() throws Exception {
		init();
		// resetStatics leaves IapPlugin.resultCode at "9100". With that code the T store activity
		// reports a cancel and closes without posting a credit.
		MainActivity.SDKTStorePay("ext-1", "gold100", "1");
		TalsaRenTstorePurchaseActivity pay = launchStarted(TalsaRenTstorePurchaseActivity.class);
		assertEquals("用户取消支付", awaitUnity("PayFailCallBack"));
		assertTrue(pay.isFinishing());
		assertTrue(requests("pay/tstore").isEmpty());
	}

	@Test
	public void tstoreNeedsAppIdAndProductId() throws Exception {
		// Removing TstoreAppId before init leaves no app id to buy with, so payment stops at the
		// app id check.
		server.settings().getJSONObject("config").remove("TstoreAppId");
		init();
		MainActivity.SDKTStorePay("ext-1", "gold100", "1");
		launchStarted(TalsaRenTstorePurchaseActivity.class);
		assertEquals("Appid is null", awaitUnity("PayFailCallBack"));
		TalsaRenCache.get(activity).put(TalsaRenUnionConfig.TstoreAppID_Channel, "OA00000001"); // an earlier session's
		// Once an app id exists, an empty product id is caught by the next check.
		MainActivity.SDKTStorePay("ext-1", "", "1");
		launchStarted(TalsaRenTstorePurchaseActivity.class);
		await(() -> messages().contains("SDKMan PayFailCallBack productId is null"));
	}

	@Test
	public void paidTstorePurchaseIsCreditedToPlayer() throws Exception {
		init();
		// With resultCode "0000" the plugin's result goes on to the credit request.
		IapPlugin.resultCode = "0000";
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the store's receipt check is an outside host
		MainActivity.SDKTStorePay("ext-1", "gold100", "1");
		launchStarted(TalsaRenTstorePurchaseActivity.class);
		assertTrue(awaitUnity("PayFailCallBack").startsWith("支付失败--code=105")); // nobody logged in
		login();
		MainActivity.SDKTStorePay("ext-1", "gold100", "1");
		launchStarted(TalsaRenTstorePurchaseActivity.class);
		assertEquals("支付成功", awaitUnity("PaySuccessCallBack"));
		// Index 1 because the logged-out attempt above also posted to pay/tstore and is at index
		// 0.
		String credit = requests("pay/tstore").get(1);
		assertTrue(credit, credit.contains("item=gold100") && credit.contains("pay_amount=1100.0")
				&& credit.contains("appid=OA00000001") && credit.contains("server_id=1") && credit.contains("pay_ext=ext-1"));
	}

	/**
	 * Each web pay callback as "code data", in the order the callbacks arrive.
	 */
	private final List<String> web = new ArrayList<String>();

	private TalsaRenWebviewPurchase webPurchase() {
		// Server id "3" becomes the sid parameter of the pay page URL.
		TalsaRen.webPurchase(activity, "ext-1", "gold100", "3", (code, data) -> web.add(code + " " + data));
		return launchStarted(TalsaRenWebviewPurchase.class);
	}

	private static WebView webView(TalsaRenWebviewPurchase page) throws Exception {
		Field f = TalsaRenWebviewPurchase.class.getDeclaredField("mWebView");
		f.setAccessible(true);
		return (WebView) f.get(page);
	}

	private static void js(TalsaRenWebviewPurchase page, String name, Object... args) throws Exception {
		// The bridge is the object registered under "_script_2_java_". Every declared method with
		// that name is invoked with the same arguments, and a name that matches nothing does
		// nothing.
		Object bridge = shadowOf(webView(page)).getJavascriptInterface("_script_2_java_");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
	}

	@Test
	public void webPurchaseLoadsPayPage() throws Exception {
		init();
		login();
		// The URL opens the user center with the login's uid and token, jumps to /pay/mpay, and
		// carries the item, sid and pay_ext.
		String url = shadowOf(webView(webPurchase())).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl() + "web/usercenter?uid=" + TalsaRen.LOGIN_AUTH_USERID + "&token="
				+ TalsaRen.LOGIN_AUTH_TOKEN + "&jumpto=/pay/mpay&"));
		assertTrue(url, url.contains("item=gold100") && url.contains("sid=3") && url.contains("pay_ext=ext-1"));
	}

	@Test
	public void payPageBridge() throws Exception {
		init();
		TalsaRenWebviewPurchase page = webPurchase();
		// doGoogle runs without a login, and its first callback is code 1 with an IabResult text.
		js(page, "doGoogle", "gold100", "3", "ext-1");
		await(() -> web.size() == 1);
		assertTrue(web.get(0), web.get(0).startsWith("1 IabResult"));
		// doFinish reports code 0 with cmd_finish. doClose then reports code 1 with cmd_close and
		// closes the page.
		js(page, "doFinish", "{\"oid\":\"W1\",\"amount\":\"1100\",\"currency\":\"KRW\"}");
		js(page, "doClose");
		assertEquals("0 cmd_finish", web.get(1));
		assertEquals("1 cmd_close", web.get(2));
		assertTrue(page.isFinishing());
	}

	@Test
	public void backOnPayPageAsksThenCloses() throws Exception {
		// No init is needed: back handling does not depend on the server's config.
		TalsaRenWebviewPurchase page = webPurchase();
		// Pressing back only opens a confirm dialog; nothing is reported until its positive button
		// is pressed.
		page.onBackPressed();
		settle();
		assertTrue(web.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("[1 onBackPressed]", web.toString());
		assertTrue(page.isFinishing());
	}
}
