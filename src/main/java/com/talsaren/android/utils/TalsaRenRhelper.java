package com.talsaren.android.utils;

import android.content.Context;

/**
 * 按名称取资源ID
 */
public class TalsaRenRhelper {

	private static int get(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getLayoutResIDByName(Context ctx, String name) {
		return get(ctx, name, "layout");
	}

	public static int getIdResIDByName(Context ctx, String name) {
		return get(ctx, name, "id");
	}

	public static int getDrawableResIDByName(Context ctx, String name) {
		return get(ctx, name, "drawable");
	}

	public static int getStringResIDByName(Context ctx, String name) {
		return get(ctx, name, "string");
	}

	public static int getDimenResIDByName(Context ctx, String name) {
		return get(ctx, name, "dimen");
	}

	/** Dialog用的主题样式 */
	public static int getStyleResIDByName(Context ctx, String name) {
		return get(ctx, name, "style");
	}
}
