package com.talsaren.android.constant;

import com.talsaren.android.TalsaRen;

/**
 * 平台接口地址：全部由一个基础地址拼出。基础地址取系统属性talsaren.base.url（默认本机）。
 */
public class TalsaRenURLMessage {

	public static final String BASE_URL_PROPERTY = "talsaren.base.url";

	public static void getUrlMessage(String lang, boolean flag) {
		String base = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8765/");
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		TalsaRen.API_LOGIN_URL = base + "user/login";
		TalsaRen.API_REGIST_URL = base + "user/regist";
		TalsaRen.API_FREGIST_URL = base + "user/fregist";
		TalsaRen.BIND_ACCOUNT = base + "user/bind";
		TalsaRen.CHANGE_PWD = base + "user/changepwd";
		TalsaRen.API_FindPwd_Email = base + "user/findpwd/email";
		TalsaRen.API_FindPwd_RegCode = base + "user/findpwd/regcode";
		TalsaRen.ADS_CONFIGURATION = base + "ad/config";
		TalsaRen.ADD_EVENT_LOG = base + "ad/eventlog";
		TalsaRen.REQUEST_NOTICE_MSG = base + "notice";
		TalsaRen.UserAgree = base + "useragree";
		TalsaRen.KAKAO_REWARD_URL = base + "kakao/reward";
		TalsaRen.KAKAO_FRIENDS_LIST_URL = base + "kakao/friends";
		TalsaRen.KAKAO_CANCEL_URL = base + "kakao/cancel";
		TalsaRen.KAKAO_UNCANCEL_URL = base + "kakao/uncancel";
		TalsaRen.KAKAO_GETUID_URL = base + "kakao/getuid";
		TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = base + "pay/googleplayv3";
		TalsaRen.Google_Verify = base + "pay/googleverify";
		TalsaRen.PAY_MARK = base + "pay/mark";
		TalsaRen.PURCHASE_LOG_FILE = base + "pay/logfile";
		TalsaRen.Tstore_CALLBACK_URL = base + "pay/tstore";
		TalsaRen.WEB_USERCENTER_URL = base + "web/usercenter";
		TalsaRen.WEB_HOME_URL = base + "web/home";
		TalsaRen.WEB_FORUM_URL = base + "web/forum";
		TalsaRen.WEB_QUESTION_ASK_URL = base + "web/question";
		TalsaRen.WEB_FaceBook_URL = base + "web/facebook";
	}
}
