/*
 * Shows and removes one image overlaid on the screen through the WindowManager, as a process-wide
 * singleton. Both public methods post their work to the main thread and hold synObj, so callers
 * may use any thread and the two steps never interleave. Show builds a horizontal LinearLayout
 * holding one ImageView the first time it runs, sizes and places it from dimen resources, and adds
 * it to the window only if it is not already attached. Dismiss detaches the container and clears
 * both view fields, so the next show rebuilds them with the context it is given.
 */
package com.quavoto.GradeSign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenGradeSign {
	private static String TAG=TalsaRenGradeSign.class.getSimpleName();
	/**
	 * Created eagerly at class load, so getInstance never returns null and every caller shares the
	 * same view fields.
	 */
	private static TalsaRenGradeSign instance = new TalsaRenGradeSign();
	/**
	 * Bound to the main looper because views and WindowManager calls must run on the UI thread.
	 */
	private static Handler handler=new Handler(Looper.getMainLooper());
	private static Object synObj =new Object();
	private TalsaRenGradeSign(){};
	/**
	 * Set on each show; dismiss uses whichever WindowManager the last show fetched.
	 */
	private WindowManager windowManager;
	/**
	 * One params object is reused for every show, so each run overwrites the same fields.
	 */
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	
	/**
	 * Between a show and a dismiss, this image and its container are non-null and attached.
	 */
	View mHandleView;
	LinearLayout view;
	
    public static TalsaRenGradeSign getInstance(){
        return instance;
    }
    @SuppressLint("ResourceAsColor")
	public void LMGradeSignShow(final Context context){
    	handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					windowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowManagerParams.format=PixelFormat.RGBA_8888;	
					// Touches outside the overlay pass to the windows behind it, and the overlay
					// never takes key focus.
					windowManagerParams.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					// No x or y offset is set on the window, so the placement comes from the
					// margins below.
					windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
					windowManagerParams.width = LayoutParams.WRAP_CONTENT;
					windowManagerParams.height = LayoutParams.WRAP_CONTENT;
					
					if (view == null) {
						view = new LinearLayout(context);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_VERTICAL;
					// getDimension returns pixels as a float; the cast truncates, so 12.7px
					// becomes 12.
					lp.leftMargin = (int)context.getResources().getDimension(TalsaRenRhelper.getDimenResIDByName(context, "com_talsaren_gradesign_x"));
					lp.topMargin = (int)context.getResources().getDimension(TalsaRenRhelper.getDimenResIDByName(context, "com_talsaren_gradesign_y"));
					lp.width = (int)context.getResources().getDimension(TalsaRenRhelper.getDimenResIDByName(context, "com_talsaren_gradesign_width"));
					lp.height = (int)context.getResources().getDimension(TalsaRenRhelper.getDimenResIDByName(context, "com_talsaren_gradesign_height"));
					view.setLayoutParams(lp);
					view.setOrientation(LinearLayout.HORIZONTAL);
					
					if (mHandleView == null) {
			    		mHandleView = new ImageView(context);
			        }
					mHandleView.setLayoutParams(lp);
					((ImageView) mHandleView).setImageResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_ko_kr_gradesign"));
					
					// Adding a child that already has a parent throws, so a repeated show reuses
					// the attached image.
					if (mHandleView.getParent() == null) {
						view.addView(mHandleView);
					}
					
					if(context != null){
						// The cast needs an Activity context; skipping a finishing Activity or an
						// already attached container keeps repeated shows from adding a second
						// window.
						if (!((Activity) context).isFinishing() && view.getParent() == null) {
							windowManager.addView(view, windowManagerParams);
						}
					}
				}
			}
		});
    }
    public void LMGradeSignDismiss(final Context context){
    	handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (view != null) {
			    		Log.i(TAG, "removeWindowView");
			    		// The container may never have been attached, for example when the
			    		// Activity was finishing, so removal is guarded.
			    		if (view.getParent() != null) {
			    			windowManager.removeView(view);
			    		}
			    		
			    		// Clearing both fields lets the next show build fresh views instead of
			    		// reusing ones tied to an old context.
			    		mHandleView = null;
			    		view = null;
			    	}
				}
			}
		});
    }
}
