// Stand-in for Google Play in-app billing (v3 helper): a local store that never charges. Product details come from
// catalog.json (System property googleplay.catalog, default stubs/googleplay/catalog.json); owned purchases from OWNED.
package com.iap.googleinapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/** Purchases owned and not yet consumed, by sku. Starts empty: nothing is ever paid here. */
	public static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private boolean mDisposed;
	private String mAsyncOperation; // null when no operation runs
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	// the key would check purchase signatures; nothing is signed here
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Always reports success on the main looper, whereas the real helper binds to the billing
	 * service and reports failure when billing is unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Unlike the real helper, no setup or dispose check comes first, and the query runs on the
		// main looper rather than on a worker thread.
		flagStartAsync("refresh inventory");
		post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					List<String> skus = new ArrayList<String>(OWNED.keySet());
					for (Purchase p : OWNED.values()) {
						inv.addPurchase(p);
					}
					if (querySkuDetails) {
						if (moreSkus != null) {
							skus.addAll(moreSkus);
						}
						File f = new File(System.getProperty("googleplay.catalog", "stubs/googleplay/catalog.json"));
						JSONArray catalog = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
						for (int i = 0; i < catalog.length(); i++) {
							JSONObject o = catalog.getJSONObject(i);
							if (skus.contains(o.getString("productId"))) {
								inv.addSkuDetails(new SkuDetails(o.toString()));
							}
						}
					}
				} catch (Exception e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				logDebug("Inventory query: " + result);
				flagEndAsync();
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		post(new Runnable() {
			@Override
			public void run() {
				// Consumes by sku alone; unlike the real helper, the purchase token is never sent
				// to Google Play.
				IabResult result = OWNED.remove(purchase.getSku()) != null
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
				logDebug("Consume: " + result);
				flagEndAsync();
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	// The purchase screen is "closed" by the user without paying: the flow ends canceled.
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		logDebug("Launching purchase flow for " + sku);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		post(new Runnable() {
			@Override
			public void run() {
				endPurchaseCanceled();
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// resultCode and data are ignored, so a matching request code always ends canceled,
		// whereas the real helper reads the bought purchase from data.
		endPurchaseCanceled();
		return true;
	}

	public void flagEndAsync() {
		mAsyncOperation = null;
	}

	public void dispose() {
		mDisposed = true;
		mPurchaseListener = null;
	}

	private void endPurchaseCanceled() {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null) {
			return;
		}
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
	}

	private void flagStartAsync(String operation) {
		if (mAsyncOperation != null) {
			throw new IllegalStateException("Can't start " + operation + " while " + mAsyncOperation + " is in progress.");
		}
		mAsyncOperation = operation;
	}

	// answers come from the store service: on the main looper, never after dispose()
	private void post(final Runnable r) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) {
					r.run();
				}
			}
		});
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
