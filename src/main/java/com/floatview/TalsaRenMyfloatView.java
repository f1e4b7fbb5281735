/*
 * Puts a toggle button over the game's activity window that shows or hides a menu of web links.
 * The constructor inflates the view and adds one button per recognised id. show attaches the view
 * through the activity's WindowManager and removeView detaches it, with wm holding that manager
 * between the two calls. Clicking a link hides the menu, opens the page in a browser with the uid,
 * token and server id as query parameters, and then tells TalsaRen.iLemonFloatViewListener which
 * id was chosen.
 */
package com.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import java.util.ArrayList;

/**
 * 游戏窗口上的浮动按钮，点击展开菜单
 */
public class TalsaRenMyfloatView {

	private final Context ctx;
	private final String serverId;
	private final View root;
	private WindowManager wm;

	public TalsaRenMyfloatView(Context ctx, String serverId, ArrayList<Integer> ids) {
		this.ctx = ctx;
		this.serverId = serverId;
		root = LayoutInflater.from(ctx).inflate(TalsaRenRhelper.getLayoutResIDByName(ctx, "com_funapps_float_view"), null);
		final LinearLayout menu = (LinearLayout) root.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemonfloatmenu"));
		root.findViewById(TalsaRenRhelper.getIdResIDByName(ctx, "lemonfloatbutton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between VISIBLE and GONE, so the hidden menu takes no space.
				menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// With no id list, the float button still toggles an empty menu.
		if (ids == null) {
			return;
		}
		for (final Integer id : ids) {
			final String[] labelAndUrl = entry(id);
			// Ids outside 1 to 5 get no button.
			if (labelAndUrl == null) {
				continue;
			}
			Button b = new Button(ctx);
			b.setText(labelAndUrl[0]);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.setVisibility(View.GONE);
					open(labelAndUrl[1]);
					if (TalsaRen.iLemonFloatViewListener != null) {
						TalsaRen.iLemonFloatViewListener.oncomplete(id, labelAndUrl[0]);
					}
				}
			});
			menu.addView(b);
		}
	}

	// id -> {名称, 地址}：1用户中心 2论坛 3提问 4FaceBook 5主页
	private String[] entry(int id) {
		switch (id) {
		case 1: return new String[] {TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatUserCenter(ctx), TalsaRen.WEB_USERCENTER_URL};
		case 2: return new String[] {TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatForum(ctx), TalsaRen.WEB_FORUM_URL};
		case 3: return new String[] {TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatAskQuestion(ctx), TalsaRen.WEB_QUESTION_ASK_URL};
		case 4: return new String[] {TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatFaceBook(ctx), TalsaRen.WEB_FaceBook_URL};
		case 5: return new String[] {TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatHome(ctx), TalsaRen.WEB_HOME_URL};
		default: return null;
		}
	}

	// 用浏览器打开，带上uid/token/serverId
	private void open(String url) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		params.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("serverId", serverId);
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?" + TalsaRenUtil.encodeUrl(params))));
	}

	/**
	 * ctx must be an Activity. The same root view can't be added to a window twice, so call
	 * removeView before showing again.
	 */
	public void show(Context ctx) {
		// activity自己的WindowManager会填入activity的token，无需悬浮窗权限
		wm = ((Activity) ctx).getWindowManager();
		// FLAG_NOT_FOCUSABLE leaves key input with the game window. The window wraps its content
		// and sits at the top-left corner.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		wm.addView(root, lp);
	}

	public void removeView() {
		// wm is cleared after removal, so a second call, or a call before show, does nothing.
		if (wm != null) {
			wm.removeView(root);
			wm = null;
		}
	}
}
