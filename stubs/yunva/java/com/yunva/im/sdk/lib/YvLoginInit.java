// Stand-in for Yunva's voice chat SDK: initialisation only records the app id.
package com.yunva.im.sdk.lib;

import android.app.Application;

public class YvLoginInit {

	public static String appId;

	public static void initApplicationOnCreate(Application application, String appId) {
		YvLoginInit.appId = appId;
	}
}
