package com.unionconfig;

/**
 * 广告/支付渠道配置在union-config表中的分段名与渠道名
 */
public class TalsaRenUnionConfig {
	public static final String segment = "default";
	public static final String googleplay_channel = "googleplay";
	public static final String appsFlyer_channel = "appsflyer";
	public static final String chartboost_channel = "chartboost";
	public static final String inmobi_channel = "inmobi";
	public static final String TstoreAppID_Channel = "tstore_appid";
	public static final String TstoreEnvironment_channel = "tstore_environment";
}
