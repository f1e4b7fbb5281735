/*
 * Bridges a Unity game to Android and its SDKs. Static methods called from the game start the
 * SDKs' init, login, video, payment, friend and logout flows, and each SDK callback becomes a
 * UnityPlayer.UnitySendMessage to the object named by SDKMan, with a fixed method name and a
 * string payload. The static activity set in onCreate is used by nearly every static helper, so
 * onCreate must run before they are called. Lifecycle overrides call super and then forward to the
 * TalsaRen SDK, and onPause and onResume also forward to JPush. Brightness state is shared:
 * onCreate and onResume record the user's level and mode, SetLowBrightness changes them, and
 * RecoverBrightness or onDestroy puts them back.
 */
package com.altaren.snmg;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talsaren.android.TalsaRen;
import com.quavoto.kakao.TalsaRenKakaoCancel;
import com.quavoto.kakao.TalsaRenKakaoEvent;
import com.quavoto.kakao.TalsaRenKakaoFriends;
import com.quavoto.kakao.TalsaRenKakaoLogin;
import com.quavoto.kakao.TalsaRenKakaoLogout;
import com.quavoto.kakao.TalsaRenKakaoMessageSetting;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * Name of the Unity GameObject that every UnitySendMessage here targets. Callbacks read it
	 * when they fire, not when their request was made.
	 */
	static String SDKMan = "SDKMan";
	/**
	 * Set in onCreate. The static helpers that reach Android or the SDKs dereference it, so they
	 * need onCreate to have run first.
	 */
	static Activity activity;

	public static String Msg = "";
	/**
	 * Starts true and changes only in the SDKInit callback, so IsInitSucced reports true until an
	 * init has actually failed.
	 */
	public static boolean InitSucced = true;
	
	/**
	 * Level that RecoverBrightness writes back; 255 is used when the setting cannot be read.
	 */
	private static int ScreenBrightness = 255;
	/**
	 * Next notification id handed to AlarmReceiver. It lives only in this process and starts from
	 * 0 again after a restart.
	 */
	private static int ID = 0;

	/**
	 * Set only by CopyTextToClipboard on the newer API path; GetTextFromClipboard finds nothing
	 * until then.
	 */
	private static ClipboardManager clipboard = null;
	/**
	 * Whether automatic brightness mode was on at the last sample. When it is true,
	 * RecoverBrightness and onDestroy switch automatic mode back on.
	 */
	private static boolean IsAutoScreen_Brightness = false;
	/**
	 * True from a successful SetLowBrightness until RecoverBrightness.
	 */
	private static boolean IsLowBrightness = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first, because the static helpers and every SDK callback reach the activity
		// through this reference.
		activity = this;		
		// All steps share one try, so a failure in an earlier step skips the later ones; for
		// example, if the push init throws, brightness is never read and the defaults stay in
		// place.
		try {
			registerReceiver(mReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			YvLoginInit.initApplicationOnCreate(this.getApplication(),
					"YOUR_YUNVA_APP_ID");

			JPushInterface.init(this);
			{
				// getInt without a default throws SettingNotFoundException when the mode is
				// absent, which also skips the brightness read below. Here the flag can only
				// become true; onResume can also clear it.
				int brightness_mode = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == brightness_mode) {
					IsAutoScreen_Brightness = true;
				}

				ScreenBrightness = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 255);
			}
		} catch (Exception e) {
			Log.e("UE-Java-MainActivity onCreate", e.toString());
		}
	}

	public static void SDKSetReceiverName(String RecName) {
		// Replaces the target for all later messages, including replies to requests already in
		// flight.
		SDKMan = RecName;
	}

	/********************************************
	 * SDK
	 ********************************************/
	// 退出
	public static void QuitUnity() {
		Log.e("UE-Java-QuitUnity", "begin ");

		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		activity.finish();
		System.exit(0);

		Log.e("UE-Java-QuitUnity", "end ");
	}

	/**
	 * This and onDestroy both unregister mReceiver. This one clears it, so onDestroy doesn't
	 * unregister it a second time, which would throw IllegalArgumentException.
	 */
	public void UnRegisterReceiver() {
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	public static void SDKResourceAgree() {
		// Consent step that comes before SDKInit: a zero code chains straight into SDKInit, and
		// any other code tells Unity to exit through ExitGameSuccessCallBack.
		TalsaRen.LMRecourseAgree(activity, new TalsaRen.ILMRescourseDownAgree() {
			
			@Override
			public void onComplete(int code, String msg) {
				if (code == 0){
					SDKInit();
				} else {
					UnityPlayer.UnitySendMessage(SDKMan,"ExitGameSuccessCallBack", "");
				}
			}
		});
	}
	// 初始化
	public static void SDKInit() {
		// The result is stored in InitSucced for IsInitSucced and is forwarded to
		// InitSuccessCallBack or InitFailCallBack, with the SDK message as the payload.
		TalsaRen.init(activity, new TalsaRen.IInitCallbackListener() {
			
			@Override
			public void onComplete(int code, String msg) {			
				Log.e("UE-Java-SDKInit", "code:" + code + " message:" + msg);
				if (code == 0) {
					Log.e("UE-Java-SDKInit", "succed");
					
					InitSucced = true;
					UnityPlayer.UnitySendMessage(SDKMan,"InitSuccessCallBack", msg);
				} else {
					Log.e("UE-Java-SDKInit", "error");
					InitSucced = false;
					UnityPlayer.UnitySendMessage(SDKMan,"InitFailCallBack", msg);
				}
			}
		});
	}
	
	public static boolean IsInitSucced() {
		return InitSucced;
	}

	// 视频
	public static void SDKPlayVideo() {
		Log.e("UE-Java-SDKPlayVideo", "begin!");
		// Both outcomes send VideoFinishCallBack with an empty payload, so the game learns only
		// that the video ended; the code and message reach only the log.
		TalsaRen.lemonPlayVideo(activity, false, new TalsaRen.ILemonPlayVideoListener() {

			@Override
			public void onComplete(int code, String msg) {

				if (code == 0) {
					Log.e("SDKPlayVideo", "succed :" + msg);
					UnityPlayer.UnitySendMessage(SDKMan,
							"VideoFinishCallBack", "");
				} else {
					Log.e("SDKPlayVideo", "error :" + msg);
					UnityPlayer.UnitySendMessage(SDKMan,
							"VideoFinishCallBack", "");
				}

			}
		});
	}

	public static void SDKLogin() {
		TalsaRenKakaoLogin.TalsaRenKakaoLogin(activity,
				new TalsaRen.ILemonKakaoLoginListener() {

					@Override
					public void onComplete(String ext, int code, String msg, String user_data) {
						String rolemsg = "";
						// The success payload is six comma-joined fields in this order: uid,
						// token, nickname, service id, profile image, thumbnail image, e.g.
						// "u1,t1,Ann,42,p.png,t.png". All six reads happen before any append, so a
						// missing key throws, leaves rolemsg empty, and LoginSuccessCallBack is
						// still sent with "".
						if (code == 0) {
							try {
								JSONObject user_obj = new JSONObject(user_data);
								String longtu_uid = user_obj.getString("longtu_uid");
								String longtu_token = user_obj.getString("longtu_token");
								String nickname = user_obj.getString("kakao_nickname");
								String kakaoid = user_obj.getString("kakao_serviceid");
								String kakaopimage = user_obj.getString("kakao_profileimage");
								String kakaotimage = user_obj.getString("kakao_thumbnailimage");
								
								rolemsg += longtu_uid + ",";
								rolemsg += longtu_token + ",";
								rolemsg += nickname + ",";
								rolemsg += kakaoid + ",";
								rolemsg += kakaopimage + ",";
								rolemsg += kakaotimage;
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Log.e("UE-Java-SDKLogin", "succed :" + msg);
							UnityPlayer.UnitySendMessage(SDKMan, "LoginSuccessCallBack", rolemsg);
						} else if (code == 1) {
							Log.e("UE-Java-SDKLogin", "code==1 :" + msg + " user_data=" + user_data + " rolemsg: "+ rolemsg);
							UnityPlayer.UnitySendMessage(SDKMan, "KaKaoKeepDeleteAccountCallBack", user_data);
						} else {
							rolemsg = msg;
							Log.e("UE-Java-SDKLogin", "error:" + msg + " user_data= "+ user_data + " rolemsg: "+ rolemsg);
							UnityPlayer.UnitySendMessage(SDKMan,"LoginFailCallBack", rolemsg);
						}
					}
				});
	}

	public static void SDKGooglePay(String pay_ext, String productId, String serverId) {
		Log.e("UE-Java-SDKGooglePay","pay_ext :" + pay_ext + " productId:" + productId + " serverId:" + serverId);
		try {
			// The SDK takes pay_ext first here but last in LMTstore. Both pay methods report
			// through the same PaySuccessCallBack and PayFailCallBack names.
			TalsaRen.googlePlayV3(activity, pay_ext, productId, serverId,
					new TalsaRen.IGoogleInAppPurchaseV3Listener() {

						@Override
						public void onComplete(int code, String msg) {
							Log.e("UE-Java-SDKGooglePay", "code:" + code + " msg: " + msg);
							// A null message becomes "", so Unity always receives a string
							// payload.
							if (msg == null) {
								msg = "";
							}
							if (code == 0) {
								UnityPlayer.UnitySendMessage(SDKMan,"PaySuccessCallBack", msg);
							} else {
								UnityPlayer.UnitySendMessage(SDKMan,"PayFailCallBack", msg);
							}
						}
					});
		} catch (Exception e) {
			Log.e("UE-Java-SDKGooglePay exception", e.toString());
		}
	}
	
	public static void SDKTStorePay(String pay_ext, String productId, String serverId){
		Log.e("UE-Java-SDKTStorePay","pay_ext :" + pay_ext + " productId:" + productId + " serverId:" + serverId + " mContext: " + activity.toString());
		try {
			// Argument order here is productId, serverId, pay_ext, unlike googlePlayV3.
			TalsaRen.LMTstore(activity, productId, serverId, pay_ext,new TalsaRen.ITstoreListener() {
						@Override
						public void onComplete(int code, String msg) {
							Log.e("UE-Java-SDKTStorePay", "code:" + code + " msg: " + msg);
							if (msg == null) {
								msg = "";
							}
							if (code == 0) {
								UnityPlayer.UnitySendMessage(SDKMan,"PaySuccessCallBack", msg);
							} else {
								UnityPlayer.UnitySendMessage(SDKMan,"PayFailCallBack", msg);
							}		
						}		
					});
		} catch (Exception e) {
			Log.e("UE-Java-SDKTStorePay exception", e.toString());
		}
		
	}

	public static void SDKGetKaKaoFriends() {
		Log.e("UE-Java-SDKGetKaKaoFriends", "begin!");
		TalsaRenKakaoFriends.getKakaoFriends(activity,
				new TalsaRen.ILemonKakaoFriendsListener() {
					@Override
					public void oncomplete(int code, String msg,
							JSONObject friends) {

						// Codes 0 and 1 are both treated as success.
						if (code == 0 || code == 1) {
							String fdata = "";
							if (friends != null) {
								try {
									String longtu_uid;
									String kakaoid;
									String nickname;
									String image;
									// Friends are looked up by the keys "friend_1" up to
									// "friend_n", where n is the number of top-level keys in the
									// object. A missing key throws JSONException and ends the
									// loop.
									int len = friends.length();
									for (int i = 0; i < len; i++) {
										String onestr = "";
										JSONObject friobj = friends.getJSONObject("friend_" + (i+1));
										if (friobj != null){
											longtu_uid = friobj.getString("longtu_uid");
											kakaoid = friobj.getString("kakao_userid");
											nickname = friobj.getString("kakao_nickname");
											image = friobj.getString("kakao_imag");
											
											// Each friend becomes four comma-joined fields (uid,
											// user id, nickname, image), and friends are joined
											// with "&"; two friends give
											// "u1,k1,Ann,a.png&u2,k2,Bo,b.png".
											onestr += longtu_uid + ",";
											onestr += kakaoid + ",";
											onestr += nickname + ",";
											onestr += image;
										}										
										if (!fdata.isEmpty()){
											fdata += "&";
										}
										fdata += onestr;
									}
								} catch (JSONException e) {
									// After a parse error the friends completed so far are kept,
									// and they are still sent to the success callback below.
									Log.e("UE-Java-SDKGetKaKaoFriends","JSONException :"+ e +" friends: "+ friends.toString()+ " data: "+ fdata);
									e.printStackTrace();
								}
								Log.e("UE-Java-SDKGetKaKaoFriends", "succed :"+ msg + " friends: " + friends.toString()+ " data: "+ fdata+ " len:"+ friends.length());
								
							} else {
								Log.e("UE-Java-SDKGetKaKaoFriends", "succed :" + msg + " friends: is null! data: "+ fdata+" len: 0");
							}
							// A null friends object also counts as success and sends an empty
							// string.
							UnityPlayer.UnitySendMessage(SDKMan,"KaKaoGetFriendsSuccessCallBack", fdata);
						
							
						} else {
							Log.e("UE-Java-SDKGetKaKaoFriends", " error:"+ msg + " friends: " + friends);
							UnityPlayer.UnitySendMessage(SDKMan,"KaKaoGetFriendsFailCallBack", msg);
						}
					}
				});
	}

	/**
	 * Builds the same friend string as SDKGetKaKaoFriends but joins entries with ":" and only logs
	 * it; nothing goes to Unity. friends must be non-null, because length() is called on it
	 * unchecked.
	 */
	public void test(int code, String msg, JSONObject friends) {

		if (code == 0 || code == 1) {
			String fdata = "";
			try {
				String longtu_uid;
				String kakaoid;
				String nickname;
				String image;
				int len = friends.length();
				for (int i = 0; i < len; i++) {
					if (!fdata.isEmpty())
						fdata += ":";
					String onestr = "";
					JSONObject friobj = friends.getJSONObject("friend_" + (i + 1));
					if (friobj != null) {
						longtu_uid = friobj.getString("longtu_uid");
						kakaoid = friobj.getString("kakao_userid");
						nickname = friobj.getString("kakao_nickname");
						image = friobj.getString("kakao_imag");
						
						onestr += longtu_uid + ",";
						onestr += kakaoid + ",";
						onestr += nickname + ",";
						onestr += image;
					}
					fdata += onestr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("UE-Java-SDKGetKaKaoFriends", "succed :" + msg+ " friends: " + friends.toString() + " data: "+ fdata+ " len:" + friends.length());

		} else {
			Log.e("UE-Java-SDKGetKaKaoFriends", " error:" + msg+ " friends: " + friends.toString());
		}
	}

	 public static void SDKGetRightFriendsList(String gamefriends) {
		Log.e("UE-Java-SDKGetRightFriendsList", "begin!" + gamefriends);
		// gamefriends is passed to the SDK as given. Its result string is forwarded after a null
		// message is turned into "".
		TalsaRenKakaoFriends.getRightFriendsList(activity, gamefriends,
				new TalsaRenKakaoFriends.KakaoGetRightFriendsListener() {

					@Override
					public void onComplete(int code, String msg) {
						if (msg == null) {
							msg = "";
						}
						if (code == 0) {
							Log.e("UE-Java-SDKGetRightFriendsList", "succed data: " + msg);
							UnityPlayer.UnitySendMessage(SDKMan, "KaKaoGetRightFriendsSuccessCallBack", msg);
						} else {
							Log.e("UE-Java-SDKGetRightFriendsList", " error: data: " + msg);
							UnityPlayer.UnitySendMessage(SDKMan, "KaKaoGetRightFriendsFailCallBack", msg);
						}
					}
				});
	}
	public static void SDKkakaoMsgSetting() {
		Log.e("UE-Java-SDKkakaoMsgSetting", " succed!");
		// Opens the settings screen and returns; no reply is sent to Unity.
		TalsaRenKakaoMessageSetting.showMsgSetting(activity);
	}

	public static void SDKKakaoCancel() {
		Log.e("UE-Java-SDKKakaoCancel", " begin!");
		// Success and failure both send an empty payload, so only the callback name tells them
		// apart.
		TalsaRenKakaoCancel.kakaoCancel(activity,
				new TalsaRen.ILemonKakaoCancelListener() {
					@Override
					public void onComplete(int code, String msg) {

						if (code == 0) {
							Log.e("UE-Java-SDKKakaoCancel", "succed :" + msg);
							UnityPlayer.UnitySendMessage(SDKMan,"KaKaoCancelSuccessCallBack", "");
						} else {
							Log.e("UE-Java-SDKKakaoCancel", "error :" + msg);
							UnityPlayer.UnitySendMessage(SDKMan,"KaKaoCancelFailCallBack", "");
						}
					}
				});

	}

	public static void SDKKaKaoEvent() {
		Log.e("UE-Java-SDKKaKaoEvent", " begin!");
		TalsaRenKakaoEvent.sendReward(activity,
				new TalsaRen.ILemonKakaoSendRewardListener() {
					@Override
					public void onComplete(int code, String msg) {

						if (code == 0) {
							Log.e("UE-Java-SDKKaKaoEvent", "succed :" + msg);
							// The SDK message is the payload for both outcomes.
							UnityPlayer.UnitySendMessage(SDKMan,
									"KaKaoEventSuccessCallBack", msg);
						} else {
							Log.e("UE-Java-SDKKaKaoEvent", "error :" + msg);
							UnityPlayer.UnitySendMessage(SDKMan,
									"KaKaoEventFailCallBack", msg);
						}
					}
				});
	}
	
	public static void SDKLogout(){
		Log.e("UE-Java-SDKLogout", " begin!");
		TalsaRenKakaoLogout.logout(activity, new TalsaRen.ILogoutListener() {
			
			@Override
			public void onComplete(int code, String msg) {
				String callback;
				// The callback name comes from the code, but when msg is null nothing is sent,
				// whatever the code, so the game gets no logout reply.
				if (code == 0){
					callback = "LogoutSuccessCallBack";
				} else {
					callback = "LogoutFailCallBack";
				}
				
				if (msg != null){
					Log.e("UE-Java-SDKLogout", " succed "+ msg );
					UnityPlayer.UnitySendMessage(SDKMan,callback, msg);
				} else {
					Log.e("UE-Java-SDKLogout", " fail message is null" );
				}
			}
		});
	}
	
	// SDK 回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each lifecycle override calls super first and then forwards the event to the TalsaRen
		// SDK with the shared activity.
		super.onActivityResult(requestCode, resultCode, data);
		TalsaRen.lemonSDKonActivityResult(activity, requestCode, resultCode,data);
	}

	protected void onStart() {
		super.onStart();
		TalsaRen.lemonSDKonstart(activity);
	}

	protected void onRestart() {
		super.onRestart();
		TalsaRen.lemonSDKonRestart(activity);
	}

	protected void onPause() {
		super.onPause();
		TalsaRen.lemonSDKonPause(activity);
		
		
		// JPush is told of the pause after the TalsaRen SDK; onResume uses the same order.
		JPushInterface.onPause(activity);
	}

	protected void onResume() {

		// These are read again on every resume, so brightness the user changed outside the game
		// becomes the value to restore. While SetLowBrightness's value is on, until
		// RecoverBrightness, the saved values are kept. They are read before super.onResume.
		if (!IsLowBrightness) {
			ScreenBrightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, 255);
			try {
				int brightness_mode = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == brightness_mode) {
					IsAutoScreen_Brightness = true;
				} else {
					IsAutoScreen_Brightness = false;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onResume();
		TalsaRen.lemonSDKonResume(activity);

		JPushInterface.onResume(activity);

	}

	protected void onStop() {
		super.onStop();
		TalsaRen.lemonSDKonStop(activity);
	}

	public void onDestroy() {
		super.onDestroy();
		TalsaRen.lemonSDKonDestory(activity);

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		// Puts automatic brightness mode back if it was on at the last sample, like
		// RecoverBrightness, but without writing back the saved level.
		if (IsAutoScreen_Brightness) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	public static String GetDeviceName() {
		String devicename = "";
		try {
			// The bytes come from the platform default charset and are decoded as UTF-8. If the
			// decoding throws, the model string already assigned is returned.
			devicename = android.os.Build.MODEL;
			devicename = new String(devicename.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devicename;
	}

	public static String GetSystemVersion() {
		String systemversion = "";
		try {
			// Same pattern as GetDeviceName, applied to the release string, e.g. "13".
			systemversion = android.os.Build.VERSION.RELEASE;
			systemversion = new String(systemversion.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemversion;
	}

	public static String GetMacAddress() {
		String macAddress = "";
		try {
			// Returns "" when the Wi-Fi service or its connection info is unavailable. If
			// getMacAddress yields null, getBytes throws, the catch absorbs it, and null is
			// returned instead of "".
			WifiManager wifiMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = ((null == wifiMgr) ? null : wifiMgr.getConnectionInfo());
			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
				macAddress = new String(macAddress.getBytes(), "UTF-8");
			} else {
				Log.e("UE-Java-GetMacAddress", "error wifiinfo == null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return macAddress;
	}

	/********************************************
	 * CPU
	 ********************************************/
	public static int GetCurCpuFreq() {
		// Pass-throughs to UECPUTools; nothing is converted here.
		return UECPUTools.GetCurCpuFreq();
	}

	public static int GetMaxCpuFreq() {
		return UECPUTools.GetMaxCpuFreq();
	}

	public static int GetMinCpuFreq() {
		return UECPUTools.GetMinCpuFreq();
	}

	public static String GetCurCpuName() {
		return UECPUTools.GetCpuName();
	}

	/********************************************
	 * 内存
	 ********************************************/
	public static long GetUnUsedMemery() {
		// 获取可用内存（KB）
		ActivityManager am = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
		// availMem is in bytes; dividing by 1024 gives whole kilobytes, so 2147483648 bytes
		// becomes 2097152.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / 1024;
	}

	public static long GetTotalMemery() {
		// This value is returned unchanged when reading the file throws IOException.
		long mTotal = 0x0100000;

		String path = "/proc/meminfo";
		// 读/proc/meminfo文件,取出第一行 MemTotal: * kB
		String firstLine = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8 * 1024);
			String line = br.readLine();
			if (null != line) {
				firstLine = line;
			}

			// For a line like "MemTotal:  3857664 kB", the colon is at index 8 and the first 'k'
			// is the one in "kB", since "MemTotal" contains none. The trimmed text between them,
			// "3857664", is the total in kB.
			int begin = firstLine.indexOf(':');
			int end = firstLine.indexOf('k');

			// 取出：MemTotal: * kB中的*部分，并转换为结果返回
			String temp = firstLine.substring(begin + 1, end).trim();
			// A NumberFormatException from parseInt is not an IOException, so it is not caught
			// here.
			mTotal = Integer.parseInt(temp);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mTotal;
	}

	/************************************************************************************************
	 * 电量
	 ***********************************************************************************************/

	public static void SendBatterLevel(int level, int maxlevel) {
		// Float division of level by scale: 45 of 100 gives "0.45", which is the string
		// BatterCallBack receives.
		float flevel = (float) level / (float) maxlevel;
		String msg = Float.toString(flevel);

		UnityPlayer.UnitySendMessage(SDKMan, "BatterCallBack", msg);
		return;
	}

	/**
	 * Registered for ACTION_BATTERY_CHANGED in onCreate and unregistered in UnRegisterReceiver or
	 * onDestroy. Each change forwards the level and scale extras, which are -1 when absent.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", -1);
			int maxLevel = intent.getIntExtra("scale", -1);
			SendBatterLevel(level, maxLevel);
		}
	};

	/************************************************************************************************
	 * 屏幕亮度
	 ***********************************************************************************************/

	public static void SetLowBrightness(int brightness) {

		// Values below 1 are raised to 1, so 0 or -5 becomes 1; larger values pass through
		// unchanged.
		if (brightness <= 1) {
			brightness = 1;
		}

		try {
			int brightness_mode = Settings.System.getInt(
					activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			// Automatic mode is switched to manual before the level is written.
			// IsAutoScreen_Brightness, sampled earlier, tells RecoverBrightness and onDestroy to
			// switch it back.
			if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == brightness_mode) {
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			Log.e("SetLowBrightness", String.valueOf(brightness));
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
			// Set only when both writes succeed; an exception leaves it false, so onResume keeps
			// resampling.
			IsLowBrightness = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void RecoverBrightness() {
		Log.e("RecoverBrightness", String.valueOf(ScreenBrightness));
		// Writes back the level sampled in onCreate or in the last onResume before
		// SetLowBrightness. Unlike SetLowBrightness, this has no try, so a failed write reaches
		// the caller.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, ScreenBrightness);
		IsLowBrightness = false;
		if (IsAutoScreen_Brightness) {
			Settings.System
					.putInt(activity.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}

	}

	/************************************************************************************************
	 * 本地推送
	 ***********************************************************************************************/

	public static void LocalNotify(String name, String title, String message,
			int time, boolean repeat) {
		Log.e("UE-Java-LocalNotify", "name :" + name + " title:" + title
				+ " message:" + message + " time:" + time + " repeat:" + repeat);
		if (repeat) {
			// ID++ passes the current id and then increments, so successive calls in one process
			// use 0, 1, 2 and so on; repeat is forwarded either way.
			AlarmReceiver.startAlarm(name, title, message, time, ID++, repeat);
		} else {
			AlarmReceiver.startAlarm(name, title, message, time, ID++, repeat);
		}
	}

	public static void CancelLocalNotify() {
		AlarmReceiver.clearNotification(activity);
	}

	/************************************************************************************************
	 * 极光推送
	 ***********************************************************************************************/
	public static void StopPush() {
		JPushInterface.stopPush(activity);
	}

	public static void ResumePush() {
		// Resumes only when JPush reports push as stopped, so a call while push is running does
		// nothing.
		if (IsPushStopped()) {
			JPushInterface.resumePush(activity);
		}
	}

	public static boolean IsPushStopped() {
		return JPushInterface.isPushStopped(activity);
	}

	/************************************************************************************************
	 * 剪切板
	 ***********************************************************************************************/
	public static void CopyTextToClipboard(String str) {
		Log.e("UE-Java-CopyTextToClipboard", "str :" + str);
		try {
			// Looper.prepare throws if the thread already has a looper, hence the check; the
			// prepared looper stays for later calls on the same thread.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			int sdkVersion = Build.VERSION.SDK_INT;
			// Above API 11, the content ClipboardManager is used and kept in the static field for
			// GetTextFromClipboard. Older devices use the text ClipboardManager, which is never
			// stored, so reading back there returns "".
			if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
				clipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				String name = "data";
				// "data" is the clip's label, not its content.
				ClipData _clipData = ClipData.newPlainText(name, str);
				clipboard.setPrimaryClip(_clipData);
				Log.e("UE-Java-CopyTextToClipboard",
						"android.content.ClipboardManager set str to primaryclip :"
								+ str);
			} else {
				android.text.ClipboardManager c = (android.text.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(str);
				Log.e("UE-Java-CopyTextToClipboard",
						"android.text.ClipboardManager str to primaryclip :"
								+ str);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String GetTextFromClipboard() {
		String msg = "";
		// Returns "" unless the stored manager holds a plain-text primary clip; only the first
		// item is read.
		if (clipboard != null && clipboard.hasPrimaryClip()) {
			if (clipboard.getPrimaryClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				// 若为文本类型，粘贴文本内容
				ClipData cdata = clipboard.getPrimaryClip();
				ClipData.Item item = cdata.getItemAt(0);
				msg = item.getText().toString();
			}
		}
		return msg;
	}
}
