// Stand-in for the AppsFlyer SDK (an ad service): keeps what it is given; startTracking records the dev key.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public String imei;
	public String androidId;
	public String gcmProjectNumber;
	public String currencyCode;
	public String trackingKey;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setImeiData(String imei) {
		this.imei = imei;
	}

	public void setAndroidIdData(String androidId) {
		this.androidId = androidId;
	}

	public void setGCMProjectNumber(String number) {
		gcmProjectNumber = number;
	}

	public void setCurrencyCode(String code) {
		currencyCode = code;
	}

	public void startTracking(Application application, String devKey) {
		trackingKey = devKey;
	}
}
