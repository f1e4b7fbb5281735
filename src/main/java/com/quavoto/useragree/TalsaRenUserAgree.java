/*
 * Shows a two-part agreement dialog, lets the user tick both parts, and records consent before
 * reporting success to a listener. talsaRenUserAgreeNotice saves the listener and context in
 * static fields, resets both tick flags, and builds and sizes a new dialog on the UI thread. When
 * an agreement URL is configured, it fetches both texts. The reply is parsed into the shared map,
 * and the main-looper handler then fills the views (1) and shows the dialog (2). Ticking both
 * boxes posts a date toast (4), and the confirm button then posts 3, which dismisses, stores
 * consent as true and calls the listener with 0.
 */
package com.quavoto.useragree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出选择同意与不同意的页面
 */
public class TalsaRenUserAgree{
	private static String TAG = TalsaRenUserAgree.class.getSimpleName();
	/**
	 * Replaced on every open and used by handler case 3, so the listener from the latest call is
	 * the one notified.
	 */
	private static TalsaRen.ILemonUseragreeListener museragreeListener;
	/**
	 * Used by the handler for the toast and the stored consent flag, so it must be non-null by the
	 * time case 3 or 4 runs.
	 */
	private static Context mContext;

	static Dialog dialogUserAgree;
	static ScrollView linear1_scrol;
	static ScrollView linear2_scrol;
	static WebView linear1_webview;
	static WebView linear2_webview;
	static Button linear1_check_box;
	static Button linear2_check_box;
	static TextView linear1_text_title;
	static TextView linear2_text_title;
	// 确定按钮
	static Button com_funapps_useragree_sure;
	/**
	 * 第一个checkbox的陈述旗标
	 */
	static boolean firstBoxChecked = false;
	/**
	 * 第2个checkbox的陈述旗标
	 */
	static boolean secondBoxChecked = false;

	/**
	 * Carries the four agreement strings from the network callback to handler case 1; the keys are
	 * overwritten on each successful reply.
	 */
	static HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Bound to the main looper so the network callback can post UI work from any thread.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String titleA1 = map.get("titleA1");
				String contentA1 = map.get("contentA1");
				String titleA2 = map.get("titleA2");
				String contentA2 = map.get("contentA2");

				linear1_text_title.setText(titleA1);
				// A null base URL loads the content as plain HTML data with no relative-link base.
				linear1_webview.loadDataWithBaseURL(null, contentA1, "text/html", "UTF-8",null);
				linear2_text_title.setText(titleA2);
				linear2_webview.loadDataWithBaseURL(null, contentA2, "text/html", "UTF-8", null);

				break;

			case 2:
				dialogUserAgree.show();

				break;
			case 3:
				dialogUserAgree.dismiss();
				// Agreement is stored as true before the listener is notified.
				TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(mContext, true);
				museragreeListener.onComplete(0, "useragree-success!");
				TalsaRenLogUtil.i(TAG, "useragree-success!");
				break;
			case 4:
				TalsaRenLogUtil.i(TAG, "Show Toast");
				// The toast shows today's month and day from the default time zone and locale, two
				// digits each, e.g. 03 and 07.
				SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM");
				SimpleDateFormat formatter_day = new SimpleDateFormat("dd");
				Date curDate_mouth = new Date(System.currentTimeMillis());
				Date curDate_day = new Date(System.currentTimeMillis());
				String mouth = formatter_mouth.format(curDate_mouth);
				String day = formatter_day.format(curDate_day);
				Log.e("kakao", "mouth:" + mouth);
				Log.e("kakao", "day:" + day);
				Toast toast = Toast.makeText(mContext, mouth + "월" + day + "일 APP PUSH 수신동의가 처리되었습니다", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		}
	};
	/**
	 * UserAgree的初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static void lemonInitUserAgreeNoticeView(Context context) {
		// A new dialog is created on every open and all view fields are rebound to it, unlike the
		// notice dialog, which is reused per activity.
		dialogUserAgree = new Dialog(context, TalsaRenRhelper.getStyleResIDByName(context, "UserAgreeTranslucent_NoTitle"));

		dialogUserAgree.setCancelable(false);
		// 主布局
		dialogUserAgree.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_useragree_img"));

		// 标题
		linear1_text_title = (TextView) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear1_text_title"));
		linear2_text_title = (TextView) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear2_text_title"));
		// 第一个协议说明文字
		linear1_scrol = (ScrollView) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear1_scollview"));
		// 第二个协议的说明文字
		linear2_scrol = (ScrollView) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear2_scollview"));
		// 第一个协议说明文字
		linear1_webview = (WebView) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear1_webview"));
		// 第二个协议的说明文字
		linear2_webview = (WebView) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear2_webview"));
		// 第一个checkbox
		linear1_check_box = (Button) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear1_check_box"));
		// 第2个checkbox
		linear2_check_box = (Button) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"linear2_check_box"));
		// 确定按钮
		com_funapps_useragree_sure = (Button) dialogUserAgree.findViewById(TalsaRenRhelper.getIdResIDByName(context,
				"com_funapps_useragree_sure"));

		// Each box toggles its own flag and icon. Unticking either box greys the confirm button,
		// and ticking one makes it active only when the other is already ticked. E.g. tick 1
		// (grey), tick 2 (active, toast), untick 1 (grey), tick 1 again (active, toast again).
		linear1_check_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (firstBoxChecked) {
					linear1_check_box.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
							"com_funapps_useragree_checkbox_no"));
					com_funapps_useragree_sure.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(
							context, "com_funapps_useragree_grey"));
					firstBoxChecked = false;
				} else if (!firstBoxChecked) {
					linear1_check_box.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
							"com_funapps_useragree_checkbox_yes"));
					if (secondBoxChecked) {
						com_funapps_useragree_sure.setBackgroundResource(TalsaRenRhelper
								.getDrawableResIDByName(context, "com_funapps_useragree_ok_selector"));
					}
					firstBoxChecked = true;
				}

				// The toast is sent each time a click leaves both flags true, not only the first
				// time.
				if (firstBoxChecked && secondBoxChecked) {
					Message msg4 = new Message();
					msg4.what = 4;
					handler.sendMessage(msg4);
				}
			}
		});
		linear2_check_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondBoxChecked) {
					linear2_check_box.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
							"com_funapps_useragree_checkbox_no"));
					com_funapps_useragree_sure.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(
							context, "com_funapps_useragree_grey"));
					secondBoxChecked = false;
				} else if (!secondBoxChecked) {
					linear2_check_box.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
							"com_funapps_useragree_checkbox_yes"));
					if (firstBoxChecked) {
						com_funapps_useragree_sure.setBackgroundResource(TalsaRenRhelper
								.getDrawableResIDByName(context, "com_funapps_useragree_ok_selector"));
					}
					secondBoxChecked = true;

				}

				if (firstBoxChecked && secondBoxChecked) {
					Message msg4 = new Message();
					msg4.what = 4;
					handler.sendMessage(msg4);
				}
			}
		});
		com_funapps_useragree_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenLogUtil.i(TAG, "flag1:" + firstBoxChecked);
				TalsaRenLogUtil.i(TAG, "flag2:" + secondBoxChecked);
				// The button background is only visual; this check is what gates consent, so a tap
				// with either box unticked does nothing.
				if (firstBoxChecked && secondBoxChecked) {
					Message msg3 = new Message();
					msg3.what = 3;
					handler.sendMessage(msg3);
				}
			}
		});
	}

	/**
	 *
	 * UserAgree的打开
	 */
	public static void talsaRenUserAgreeNotice(final Context context, final TalsaRen.ILemonUseragreeListener useragreeListener) {
		// Static state is reset on each open, so ticks from a previous dialog do not carry into
		// this one.
		museragreeListener = useragreeListener;
		mContext = context;

		firstBoxChecked = false;
		secondBoxChecked = false;

		// The cast requires an Activity; with a null context no dialog is built, though the
		// request below still runs.
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					// Runs at once if already on the UI thread, otherwise it is posted before the
					// request starts; either way it reaches the main queue ahead of the reply's
					// messages, so the views exist when case 1 runs.
					lemonInitUserAgreeNoticeView(context);
					lemonSetNoticeViewWidthHeight(context);
				}
			});
		}

		// With an empty agreement URL nothing is fetched, the dialog is never shown and the
		// listener is not called.
		if (!TextUtils.isEmpty(TalsaRen.UserAgree)) {
			// load用户服务协议
			Bundle bundle = new Bundle();
			bundle.putString("gameId", TalsaRen.GAME_ID);

			TalsaRen.asyncRequestWithoutTicket(TalsaRen.UserAgree, bundle, "GET",
					new TalsaRen.IRequestWithoutTicketListener() {

						// Each failure reports its own negative code: -4 malformed URL, -2 I/O
						// error, -3 file not found, and -1 JSON parse error below, while 0 means
						// success.
						@Override
						public void onMalformedURLException(MalformedURLException ex) {
							useragreeListener.onComplete(-4, ex.getMessage());
						}

						@Override
						public void onIOException(IOException ex) {
							useragreeListener.onComplete(-2, ex.getMessage());
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException ex) {
							useragreeListener.onComplete(-3, ex.getMessage());
						}

						@Override
						public void onComplete(String result) {

							TalsaRenLogUtil.i(TAG, result);
							JSONObject json;
							try {
								json = new JSONObject(result);
								// Both a1 and a2 must be present and non-null; otherwise the reply
								// is dropped without calling the listener.
								if (!json.isNull("a1") && !json.isNull("a2")) {
									String a1 = json.getString("a1");
									String a2 = json.getString("a2");

									JSONObject jsonObjectA1 = TalsaRenUtil.parseJson(a1);
									// Each part must carry title and content, or getString throws
									// and the listener receives -1.
									String titleA1 = jsonObjectA1.getString("title");
									String contentA1 = jsonObjectA1.getString("content");
									TalsaRenLogUtil.i(TAG, "a1.title:" + titleA1);
									TalsaRenLogUtil.i(TAG, "a1.content:" + contentA1);

									JSONObject jsonObjectA2 = TalsaRenUtil.parseJson(a2);
									String titleA2 = jsonObjectA2.getString("title");
									String contentA2 = jsonObjectA2.getString("content");
									TalsaRenLogUtil.i(TAG, "a1.title:" + titleA2);
									TalsaRenLogUtil.i(TAG, "a1.content:" + contentA2);

									// The map is filled before message 1 is sent, so the handler
									// reads this reply's values.
									map.put("titleA1", titleA1);
									map.put("contentA1", contentA1);
									map.put("titleA2", titleA2);
									map.put("contentA2", contentA2);

									Message msg1 = new Message();
									msg1.what = 1;
									handler.sendMessage(msg1);

									// Message 2 follows 1 on the same looper, so the views are
									// filled before the dialog appears.
									Message msg2 = new Message();
									msg2.what = 2;
									handler.sendMessage(msg2);
								}

							} catch (JSONException e) {
								// On a parse failure the trace is printed and the listener is told.
								e.printStackTrace();
								useragreeListener.onComplete(-1, e.getMessage());
							}

						}
					});
		}
	}

	/**
	 * 设置对话框的样式
	 */
	protected static void lemonSetNoticeViewWidthHeight(Context context) {
		// 获取WindowManager
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = -1;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;

		// Both orientations make the window 80% of each display dimension and fully opaque, e.g.
		// 1080x2400 gives 864x1920, and the branches differ only in logging. Any other orientation
		// leaves the attributes unchanged, and dialogUserAgree must already exist.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TalsaRenLogUtil.i(TAG, "当前是横屏");
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			Window mwindow = dialogUserAgree.getWindow();
			mwindow.setGravity(Gravity.CENTER);

			WindowManager.LayoutParams lp = mwindow.getAttributes();
			lp.height = (int)(d.getHeight() * 0.8);
			lp.width = (int)(d.getWidth() * 0.8);
			lp.alpha = 1.0f;
			mwindow.setAttributes(lp);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			TalsaRenLogUtil.i(TAG, "当前是竖屏");
			//获取窗口对象
			WindowManager m = ((Activity) context).getWindowManager();
			//获取屏幕宽、高

			Display d = m.getDefaultDisplay();

			//获取对话框
			Window mwindow = dialogUserAgree.getWindow();

			//设置显示位置
			mwindow.setGravity(Gravity.CENTER);
			//获得对话框的属性并修改
			WindowManager.LayoutParams lp = mwindow.getAttributes();
			int height = (int) (d.getHeight() * 0.8);
			lp.height = height;
			int width = (int) (d.getWidth() * 0.8);
			lp.width = width;
			//透明度  范围0~1
			lp.alpha = 1.0f;
			//重新设置属性
			mwindow.setAttributes(lp);


		}
	}


}
