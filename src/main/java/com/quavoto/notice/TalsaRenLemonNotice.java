/*
 * Builds, sizes and fills a modal notice dialog for an Activity, and shows it when the server
 * returns a notice. talsaRenNotice first inflates the dialog and binds its views to static fields.
 * It then sizes the window from the screen orientation and sends an asynchronous GET with device
 * and game identifiers. On a reply whose code is 0 it may hide the close button, posts a message
 * that shows the dialog, and loads the content as HTML into the WebView on the UI thread. The
 * static dialog and view fields are shared by all these steps, and initialisation always runs
 * before the request is sent.
 */
package com.quavoto.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenLemonNotice {
    private static final String TAG = TalsaRenLemonNotice.class.getSimpleName();
    /**
     * Shared across calls; kept and reused until a call arrives from a context other than its
     * owner activity.
     */
    static Dialog dialogNotice;
    static TextView lemonnoticetitle;
    static Button lemonnoticeclose;
    static WebView lemonnoticewebview;
    static LinearLayout lemonnoticerela;
    static String s;

    /**
     * Routes UI work by message code: 1 loads the message's string object into the WebView as
     * UTF-8 HTML, and 2 shows the dialog; other codes are ignored.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    lemonnoticewebview.loadData((String) msg.obj, "text/html; charset=utf-8", "UTF-8");
                    TalsaRenLogUtil.i(TAG, "handler content:"+msg.obj);
                    break;
                case 2:
                    dialogNotice.show();
                    break;
            }
        }
    };

    /**
     * 公告初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static void lemonInitNoticeView(final Context context) {
        // The dialog is created for the context passed in. Later calls from the same context reuse
        // it and only replace its content view.
        if (dialogNotice == null || dialogNotice.getOwnerActivity() != context) {
            // The theme is looked up by name at runtime, and the context must be an Activity
            // because it is cast for setOwnerActivity, which the reuse check above compares
            // against.
            dialogNotice = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
            dialogNotice.setOwnerActivity((Activity) context);
        }
        // Not cancelable, so the back key does not close it; the close button wired below
        // dismisses it.
        dialogNotice.setCancelable(false);
        // setContentView inflates a fresh layout on every call, so the view fields below always
        // point at the current layout, and a close button hidden for an earlier notice does not
        // stay hidden.
        dialogNotice.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skin_notice"));

        lemonnoticetitle = (TextView) dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticetitle"));

        lemonnoticewebview = (WebView) dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticewebview"));
        // JavaScript is enabled so scripts in the served notice HTML can run.
        lemonnoticewebview.getSettings().setJavaScriptEnabled(true);
        lemonnoticewebview.setBackgroundColor(Color.BLACK);
        lemonnoticewebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        lemonnoticewebview.setWebChromeClient(new WebChromeClient());

        lemonnoticeclose = (Button) dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticeclose"));
        lemonnoticerela = (LinearLayout) dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticerela"));

        lemonnoticeclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    // Dismiss only hides the dialog; the static instance stays for reuse by the
                    // next call from the same activity.
                    dialogNotice.dismiss();
                }

            }

        });

    }

    /**
     * 设置对话框的样式
     */
    private static void lemonSetNoticeViewWidthHeight(Context context) {
        // 获取WindowManager
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = -1;
        wmParams.gravity = Gravity.CENTER;
        wmParams.x = 0;
        wmParams.y = 0;
        // Sizing depends on orientation; an orientation that is neither landscape nor portrait
        // leaves the window attributes unchanged.
        if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            TalsaRenLogUtil.i(TAG, "当前是横屏");
            WindowManager m = ((Activity)context).getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            Window window = dialogNotice.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            // Landscape uses 80% of each display dimension plus 80% opacity; e.g. a 2400x1080
            // display gives width 1920 and height 864.
            lp.height = (int)(d.getHeight() * 0.8);
            lp.width = (int)(d.getWidth() * 0.8);
            lp.alpha = 0.8f;
            window.setAttributes(lp);
        }else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            TalsaRenLogUtil.i(TAG, "当前是竖屏");

            int screenWidth = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getWidth();
            int screenHeight = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getHeight();

            TalsaRenLogUtil.i(TAG, "screenWidth：" + screenWidth);
            TalsaRenLogUtil.i(TAG, "screenHeigth：" + screenHeight);

            // Portrait takes 80% of the screen width and makes the height that width times 4/3,
            // both derived from screenWidth with integer math truncating at each step; e.g. 1080
            // gives 864 and then 1152.
            int dialogWidth = screenWidth * 8 / 10;
            int dialogHeight = screenWidth * 8 / 10 * 4 / 3;

            TalsaRenLogUtil.i(TAG, "screenWidth：" + dialogWidth);
            TalsaRenLogUtil.i(TAG, "screenlength：" + dialogHeight);

            Window window = dialogNotice.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dialogWidth;
            lp.height = dialogHeight;
            window.setAttributes(lp);

        }
    }


    /**
     * 打开公告
     *
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void talsaRenNotice(final Context context) {
        // The dialog must exist before sizing reads its window, and both must be done before the
        // reply callback uses the view fields.
        lemonInitNoticeView(context);
        lemonSetNoticeViewWidthHeight(context);

        Bundle parameters = new Bundle();

        // Query parameters for the notice request; the SDK version is sent as a fixed literal.
        parameters.putString("udid2", TalsaRen.LMGooggleID);
        parameters.putString("sdk_version", "Android2.0.0");
        parameters.putString("client_version", TalsaRen.ClientVersion);
        parameters.putString("product_id", TalsaRen.GAME_ID);
        parameters.putString("platform", "android");

        // The three error callbacks are empty, so a failed request leaves the dialog built but
        // never shown.
        TalsaRen.asyncRequestWithoutTicket(TalsaRen.REQUEST_NOTICE_MSG, parameters, "GET", new TalsaRen.IRequestWithoutTicketListener() {

            @Override
            public void onMalformedURLException(MalformedURLException ex) {

            }

            @Override
            public void onIOException(IOException ex) {

            }

            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {

            }

            @Override
            public void onComplete(String result) {
                TalsaRenLogUtil.i(TAG, result);
                try {
                    JSONObject json = new JSONObject(result);

                    // A missing key makes getInt or getString throw JSONException, caught by the
                    // last catch; a non-zero code skips showing anything.
                    int code = json.getInt("code");
                    String message = json.getString("message");
                    String data = json.getString("data");

                    if (code == 0) {
                        // data is read as a string and parsed again, which accepts it either as a
                        // nested object or as a JSON-encoded string.
                        JSONObject jsonData = new JSONObject(data);
                        String title = jsonData.getString("title");
                        String content = jsonData.getString("content");
                        String can_close = jsonData.getString("can_close");
                        // A can_close of "0" hides the close button, leaving no way to dismiss
                        // from this code. A non-numeric value throws NumberFormatException, caught
                        // as IllegalArgumentException before the dialog is shown.
                        if (Integer.parseInt(can_close) == 0) {
                            lemonnoticeclose.setVisibility(View.GONE);
                        }


                        TalsaRenLogUtil.i(TAG, "title：" + title);
                        TalsaRenLogUtil.i(TAG, "content：" + content);

                        // The dialog is shown through handler case 2, while the title and HTML are
                        // set in a separate runnable on the activity's UI thread; the two are
                        // queued independently.
                        Message msg_pop = new Message();
                        msg_pop.what = 2;
                        handler.sendMessage(msg_pop);

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                // The title view gets a fixed literal; the server's title is only
                                // logged.
                                lemonnoticetitle.setText("公告");
                                // The content is wrapped in a minimal page whose centred heading
                                // paragraph is empty.
                                String html = "<html><body>" +
                                        "<p align=\"center\"><strong><font size=\"4\">" + "</font></strong></p>" + "<Br>" +
                                        "<div><font size=\"3\">" + content + "</p></div></font></body></html>";

                                // loadData without base64 treats the data as URL-encoded, so % is
                                // escaped first (keeping the later %23 intact) and then #, which
                                // would otherwise cut the data short; e.g. "50% #1" becomes "50%25
                                // %231".
                                lemonnoticewebview.loadData(html.replace("%", "%25").replace("#", "%23"), "text/html", "UTF-8");

                            }
                        });

                    }
                } catch (IllegalStateException e) {
					// Catches run from narrowest to broadest; any failure, JSONException included,
					// goes to the shared exception handler and nothing is shown.
					TalsaRenExceptionUtil.handle(e);
                } catch (IllegalArgumentException e) {
					TalsaRenExceptionUtil.handle(e);
                } catch (Exception e) {
                    TalsaRenExceptionUtil.handle(e);
                }

            }
        });
    }


}
