/*
 * Stores and reads one boolean consent flag in a private SharedPreferences file, cached in a
 * static field after the first lookup.
 */
package com.quavoto.useragree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 为UserAgree记录SharedPreferences的类。
 */

public class TalsaRenUserAgreeSharedPreferences {
	/**
	 * Cached on first use; later calls ignore the context passed in and reuse the preferences
	 * obtained from the first one.
	 */
	private static SharedPreferences preferences = null;
	private static boolean flag = false;

	/**
	 * 共通框架自身的SharedPreferencesd名称
	 */
	private static final String USERAGREE_PREFERENCE = "TalsaRenUserAgreeSharedPreferences";

	/**
	 * 通过SharedPreferences获取实例。
	 * @param context 应用Context
	 * @return 实例
	 */
	public static SharedPreferences getInstance(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(USERAGREE_PREFERENCE, Context.MODE_PRIVATE);
		}
		return preferences;
	}
	/**
	 * 获取Key为"lemonUserAgree"的bool值
	 * @param context 应用Context
	 *
	 */
	public static boolean TalsaRenUserAgreeGetBool(Context context) {
		// Returns false when the flag has never been stored.
		return getInstance(context).getBoolean("lemonUserAgree", false);
	}

	/**
	 * 设置bool到Key为"lemonUserAgree" 把用户同意authorization.
	 * @param context 应用Context
	 * @param flag 是否同意
	 */
	public static void TalsaRenUserAgreeSetBool(Context context, boolean flag) {
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putBoolean("lemonUserAgree", flag);
		// commit writes synchronously, which is on the main thread when called from handler case
		// 3.
		editor.commit();
	}

}
