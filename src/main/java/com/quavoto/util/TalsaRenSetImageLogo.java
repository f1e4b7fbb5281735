package com.quavoto.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按屏幕大小设置logo宽高
 */
public class TalsaRenSetImageLogo {

	// 宽为屏幕短边的一半，宽高比2:1
	public static void setViewHeightAndWidth(Context ctx, ImageView view) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int w = Math.min(dm.widthPixels, dm.heightPixels) / 2;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = w;
		lp.height = w / 2;
		view.setLayoutParams(lp);
	}
}
