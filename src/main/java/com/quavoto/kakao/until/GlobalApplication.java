package com.quavoto.kakao.until;

import android.app.Activity;
import android.app.Application;

/**
 * The application class; keeps the activity in front (set on resume, cleared on pause/destroy).
 */
public class GlobalApplication extends Application {
	private static volatile Activity currentActivity = null;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
