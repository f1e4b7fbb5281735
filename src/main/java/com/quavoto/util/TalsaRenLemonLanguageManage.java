/*
 * Supplies Korean interface text by checking the global TalsaRen.LANG and, only for Korean,
 * turning a fixed ko_kr_ resource name into a resource ID through TalsaRenRhelper. Methods that
 * return a String give the empty string for any other language, so their callers receive "" rather
 * than a fallback text. Methods that take a Button write the resolved ID straight into it, and for
 * other languages they leave the button's existing text in place. The methods hold no state apart
 * from TAG and the global language, so they can be called in any order and independently of each
 * other. Two float-menu getters leave out the language check.
 */
package com.quavoto.util;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * Every lookup here depends on TalsaRen.LANG being exactly "ko-kr", compared case-sensitively, so
 * "KO-KR" or "ko_kr" gets no Korean text. LANG must be non-null or each call throws
 * NullPointerException. Resource names are resolved by string at runtime through TalsaRenRhelper,
 * so a renamed or misspelled name is not caught at build time.
 */
public class TalsaRenLemonLanguageManage {

	/**
	 * Log tag taken from the class's simple name; only the first download-resource getter writes a
	 * log line with it.
	 */
	private static  String TAG = TalsaRenLemonLanguageManage.class.getSimpleName();

	//登陆界面登陆按钮语言控制
	public static void TalsaRenLanguageManageSubmit(Context context,Button button){
 		// The Button variants never build a String: the ID goes to setText(int), which reads the
 		// text through the button's own context, and a non-Korean LANG keeps whatever text the
 		// button already has, such as the layout's.
 		if(TalsaRen.LANG.equals("ko-kr")){
			int mString = TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_login_submit");
			button.setText(mString);
		}
	}
	
	
	//下载资源1
	public static String  TalsaRenLanguageManageDownRescourse1(Context context){
		// Starting from "" means a non-Korean LANG returns an empty string and never null, so
		// callers can concatenate or display the result without a null check.
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
 			   // The log line is written before the lookup, so it appears even when resolving the
 			   // name afterwards fails.
 			   TalsaRenLogUtil.i(TAG,"开始取数据");
  			  // Two steps: the helper maps the name to an ID at runtime, then getString reads the
  			  // text for the current configuration and locale.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_downResourse1"));
		}
		return mString;
	}
	
	//下载资源2
	public static String  TalsaRenLanguageManageDownRescourse2(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Same lookup as the first download string, without the log line.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_downResourse2"));
		}
		return mString;
	}
	
	//网络异常
	public static String  TalsaRenLanguageManageNetWrokIsError(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The name is fixed; which text appears depends only on the resource entry with
  			  // exactly this name.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_network_is_error"));
		}
		return mString;
	}
	
	//邮箱不存在
	public static String  TalsaRenLanguageManageFindPwdEmailIsNotExist(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The resource uses a forget_password prefix that differs from the method name, so
  			  // renaming the method does not touch the resource and renaming the resource breaks
  			  // this lookup.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_forget_password_input_email_is_not_exist"));
		}
		return mString;
	}
	
	//另外账号登录
	public static String  TalsaRenLanguageManageOtherAccountLogin(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_name_other_account"));
		}
		return mString;
	}
	
	//是否关闭游戏
	public static String  TalsaRenLanguageManageClosePage(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Each getter resolves its name on every call; nothing is cached, so a changed LANG
  			  // takes effect at the next call.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_close_page"));
		}
		return mString;
	}
	
	//确认
	public static String  TalsaRenLanguageManageClosePageOK(Context context){ 
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_close_page_ok"));
		}
		return mString;
	}
	
	//取消
	public static String  TalsaRenLanguageManageClosePageCancel(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The resource name ends in canel and must match the resource entry letter for
  			  // letter, because the lookup is by string.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_close_page_canel"));
		}
		return mString;
	}
	
	//获取商品列表失败，重试
	public static String  TalsaRenLanguageManageGetProductFail(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The close_ prefix is part of this name even though the text is about the product
  			  // list, so search by the exact string when locating the resource.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_close_get_product_fail"));
		}
		return mString;
	}

	//注销帐户
	public static String  TalsaRenLanguageManageDelAccount(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Also carries the close_ prefix; only the exact string matters for the lookup.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_close_del_account"));
		}
		return mString;
	}
	
	//快速登录
	public static void TalsaRenLanguageManageFastLogin(Context context,Button button){
 		if(TalsaRen.LANG.equals("ko-kr")){
			// Same Button pattern as the login submit: only a Korean LANG overwrites the text.
			int mString = TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_fastlogin");
			button.setText(mString);
		}
	}
	
	//登录
	public static void TalsaRenLanguageManageLogin(Context context,Button button){
 		if(TalsaRen.LANG.equals("ko-kr")){
			// A wrong ID here changes the button text for every screen that calls this method.
			int mString = TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_login");
			button.setText(mString);
		}
	}
	
	//注册
	public static void TalsaRenLanguageManageRegist(Context context,Button button){
 		if(TalsaRen.LANG.equals("ko-kr")){
			// Only a Korean LANG overwrites the button text; otherwise the layout's text stays.
			int mString = TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_regist");
			button.setText(mString);
		}
	}
	
	
	//账号为空
	public static String  TalsaRenLanguageManageAccountIsNull(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // For any other language the message is "", so text built from it for an empty
  			  // account field carries no words.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_name_is_null"));
		}
		return mString;
	}
	
	//验证码为空
	public static String  TalsaRenLanguageManageRegCodeIsNull(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Shares the forget_password_ resource family, so editing that resource also changes
  			  // this message.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_forget_password_email_regcode_isnull"));
		}
		return mString;
	}
	
	
	//输入的不是邮箱
	public static String  TalsaRenLanguageManageAccountIsNotEmail(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Returns the resource text as it is; this method checks no email.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_input_email_err"));
		}
		return mString;
	}
	
	//两次输入的密码不同
	public static String  TalsaRenLanguageManageAccountPwdIsNotSame(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Returns the resource text only; the two passwords are compared elsewhere.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_pwd_isnot_same"));
		}
		return mString;
	}
	
	//密码为空
	public static String  TalsaRenLanguageManageEmailPwdIsNull(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Resolves a forget_password_ resource even though the method name is about an email
  			  // password.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_forget_password_pwd_isnull"));
		}
		return mString;
	}
	
	//请输入邮箱
	public static String  TalsaRenLanguageManageInputName(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The method is named InputName but the resource is the email prompt, so the text
  			  // follows the resource name.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_input_email"));
		}
		return mString;
	}
	
	//请输入密码
	public static String  TalsaRenLanguageManageInputPwd(Context context){ 
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The resource is read again on each call.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_input_pwd"));
		}
		return mString;
	}
	
	//请输入重复密码
	public static String  TalsaRenLanguageManageInputRePwd(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Same empty-string result for non-Korean languages as the password prompt above.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_input_repwd"));
		}
		return mString;
	}
	
	//绑定
	public static void TalsaRenLanguageManageBindAccount(Context context,Button button){
 		if(TalsaRen.LANG.equals("ko-kr")){
			// Bind button label, written through setText(int) only for Korean.
			int mString = TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_bind_account");
			button.setText(mString);
		}
	}
	
	//游戏版本更新通知
	public static String  TalsaRenLanguageManageVersionUpdateNotice(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Used as the update dialog title in TalsaRenLemonVersionManage.showAlert, so that
  			  // title is empty outside Korean.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_notice"));
		}
		return mString;
	}
	
	//版本更新提示语1
	public static String  TalsaRenLanguageManageVersionUpdateNoticeText1(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // showAlert builds its message as Text1 + latest_version + Text2, so outside Korean
  			  // the message is only the version number, e.g. "2.1.0".
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_text1"));
		}
		return mString;
	}
	
	//版本更新提示语2
	public static String  TalsaRenLanguageManageVersionUpdateNoticeText2(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Second half of that message, placed after the version number.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_text2"));
		}
		return mString;
	}
	
	//版本更新提示OK
	public static String  TalsaRenLanguageManageVersionUpdateNoticeOK(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Labels the update dialog's positive button in showAlert, so outside Korean that
  			  // label is empty.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_ok"));
		}
		return mString;
	}
	
	//版本更新提示Cancel
	public static String  TalsaRenLanguageManageVersionUpdateNoticeCancel(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Same empty result for other languages as the OK label.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_cancel"));
		}
		return mString;
	}
	
	//版本更新账号提示
	public static String  TalsaRenLanguageManageVersionUpdateAccountNotice(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The account-notice texts come in general, facebook and sina variants that differ
  			  // only in the resource name suffix.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_account_notice"));
		}
		return mString;
	}
	
	//FB版本更新账号提示
	public static String  TalsaRenLanguageManageVersionUpdateFBAccountNotice(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Facebook variant of the account notice, resolved by its own suffixed name.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_account_text_facebook"));
		}
		return mString;
	}
	
	//sina版本更新账号提示
	public static String  TalsaRenLanguageManageVersionUpdateSinaAccountNotice(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Sina variant, resolved the same way with the sina suffix.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_account_text_sina"));
		}
		return mString;
	}
	
	//版本更新账号OK
	public static String  TalsaRenLanguageManageVersionUpdateAccountOK(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Label text only; these getters set no button behaviour.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_account_ok"));
		}
		return mString;
	}
	
	//版本更新账号Cancel
	public static String  TalsaRenLanguageManageVersionUpdateAccountCancel(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Returns "" for non-Korean languages like the other getters.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_version_update_account_cancel"));
		}
		return mString;
	}
	
	//论坛
	public static String  TalsaRenLanguageManageFloatForum(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The float_ names form one group; each entry is looked up separately.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_forum"));
		}
		return mString;
	}
	
	//用户中心
	public static String  TalsaRenLanguageManageFloatUserCenter(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // User-center entry of the float group.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_user_center"));
		}
		return mString;
	}
	
	//有问必答!!
	public static String  TalsaRenLanguageManageFloatAskQuestion(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Question-ask entry of the float group.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_question_ask"));
		}
		return mString;
	}
	
	//FaceBook
	public static String  TalsaRenLanguageManageFloatFaceBook(Context context){
		String mString = "";
  			  // No language check here: the ko_kr text is returned whatever LANG holds, and a null
  			  // LANG does not throw.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_facebook"));
		return mString;
	}
	
	//Home
	public static String  TalsaRenLanguageManageFloatHome(Context context){
		String mString = "";
  			  // Like the FaceBook entry, this reads the ko_kr resource for every language.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_home"));
		return mString;
	}
	
	//Custom Service
	public static String  TalsaRenLanguageManageFloatCustomService(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Unlike the two entries above, this one is checked against LANG again.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_custom_service"));
		}
		return mString;
	}
	
	//查看问题
	public static String  TalsaRenLanguageManageFloatQuestionList(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Question-list entry, with the language check.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_float_question_list"));
		}
		return mString;
	}
	
	//没有SDcard
	public static String  TalsaRenLanguageManageHaveNoSDcard(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // Returns text only; this method does not check storage.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_have_no_sdcard"));
		}
		return mString;
	}
	
	//上传失败
	public static String  TalsaRenLanguageManageUploadImgFailure(Context context){
		String mString = "";
		if(TalsaRen.LANG.equals("ko-kr")){
  			  // The resource name ends in uploadfile_file and must be matched with exactly that
  			  // spelling.
  			  mString = context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_com_talsaren_uploadfile_file"));
		}
		return mString;
	}

}
