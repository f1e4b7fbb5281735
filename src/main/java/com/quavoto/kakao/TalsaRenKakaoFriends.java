/*
 * Fetches the Kakao friends who have registered in this game, attaches each one's user id from the
 * game server, and reports the result to a TalsaRen listener. getKakaoFriends asks GameAPI for
 * registered friends and builds friends_info plus a comma-joined id string. It passes that string
 * to Kakao_getLMID, and the server's reply filters friends_info into right_friends_info.
 * isListChanged then compares that list with a saved copy to choose result code 0 or 1. All state
 * sits in static fields, so a later call replaces the listeners and results of an earlier one.
 * getRightFriendsList is a separate server call that turns a reply into a comma-joined list of
 * user_id values.
 */
package com.quavoto.kakao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.network.ErrorResult;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenKakaoFriends {
	
	private static final String TAG="TalsaRenKakaoFriends";
	private static RegisteredFriendContext registeredFriendContext = null;
	/**
	 * The request callbacks read these static listeners, not their method arguments, so the reply
	 * goes to the listener from the most recent call.
	 */
	public static KakaoGetUidListener mgetUidListener= null;
	public static KakaoGetRightFriendsListener mgetRightFriendsListener= null;
	public  interface KakaoGetUidListener {
		public void onComplete(int errorCode, String error);
	}
	public  interface KakaoGetRightFriendsListener {
		public void onComplete(int errorCode, String error);
	}
	
	
	static TalsaRen.ILemonKakaoFriendsListener mfriendsListener;
	static List<FriendInfo> mfriends;
	
	static String kakao_imag;
	static String kakao_nickname;
	static String kakao_userid;
	
	private static String sum_longtuid;
	private static String new_friends;
	static String sum_kakaoid;
	
	/**
	 * Cleared and refilled on each getRightFriendsList reply with responseCode 0.
	 */
	private static List<String> userid_list = new ArrayList<String>();//记录对应关系
	
	/**
	 * friends_info holds every Kakao friend as "friend_1".."friend_n". right_friends_info holds
	 * only friends with a server user id, also numbered from 1 without gaps.
	 */
	static JSONObject friends_info = new JSONObject();
	static JSONObject right_friends_info = new JSONObject();
	
	//获取好友列表函数
	public static void getKakaoFriends(final Context context,final TalsaRen.ILemonKakaoFriendsListener friendsListener){		
		TalsaRenLogUtil.i(TAG, "into getKakaoFriends");
		mfriendsListener =friendsListener;
		// 获取在本游戏登陆过的好友(已注册用户)
		registeredFriendContext = RegisteredFriendContext.createContext(0, 200);//0-200个好友
		
		GameAPI.requestRegisteredFriends(new FriendsResponseCallback() {
			@Override
			public void onSuccess(FriendsResponse result) {
				TalsaRenLogUtil.i(TAG, "getKakaoFriends-onSuccess-result:"+result.toString());
				// k counts only entries that were actually put, so friends_info keys stay
				// contiguous even if a put throws. The later loop walks
				// "friend_1".."friend_"+length() and depends on that.
				int k=0;
				mfriends=result.getFriendInfoList();
				// Both objects are recreated on each success, so entries from a previous request
				// do not carry over.
				friends_info = new JSONObject();
				right_friends_info = new JSONObject();
				sum_kakaoid = "";

				for(int i=0;i<mfriends.size();i++){
					kakao_imag=mfriends.get(i).getProfileThumbnailImage();
					kakao_nickname=mfriends.get(i).getProfileNickname();
					kakao_userid=String.valueOf(
							mfriends.get(i).getId());
					
					int friendNo=k+1;
					try{
						JSONObject friend = new JSONObject();
						friend.put("kakao_userid", kakao_userid);
						friend.put("kakao_imag", kakao_imag);
						friend.put("kakao_nickname", kakao_nickname);
						friends_info.put("friend_"+friendNo, friend);
						k=friendNo;
					} catch (JSONException e) {
						TalsaRenLogUtil.i(TAG, "requestRegisteredFriends-JSONException:"+e.getMessage());
					}
					
					// The ids are joined with commas, e.g. 11 and 22 give "11,22". With an empty
					// friend list sum_kakaoid stays "".
					if (i==0) {
						sum_kakaoid = kakao_userid;
					} else {
						sum_kakaoid = sum_kakaoid+","+kakao_userid;
					}
				}
				TalsaRenLogUtil.i(TAG, "requestRegisteredFriends-ok-friends_info:"+friends_info.toString());
				TalsaRenLogUtil.i(TAG, "sum_kakaoid="+sum_kakaoid);
				// 根据kakao user id获取longtu user id
				Kakao_getLMID(context,TalsaRen.LOGIN_AUTH_USERID, sum_kakaoid, new KakaoGetUidListener() {
						
						@Override
						public void onComplete(int errorCode, String response) {
							TalsaRenLogUtil.i(TAG, "Kakao_getLMID-friends_info:"+friends_info.toString());
							// Here 0 only means the HTTP request completed. Kakao_getLMID passes 0
							// for any completion, and response then holds the body.
							if (errorCode == 0) {
								int k = 1;
								
								// The response body is parsed again for each friend. It must be a
								// JSON object keyed by Kakao id, each value holding "user_id".
								for(int i=1;i<=friends_info.length();i++) {
									
									try {
										JSONObject friend = new JSONObject();
										JSONObject friend_new = new JSONObject();
										JSONObject uidMap = new JSONObject(response);
										friend = friends_info.getJSONObject("friend_"+i);
										String kakao_uid = friend.getString("kakao_userid");
										String longtu_id = uidMap.getJSONObject(kakao_uid).getString("user_id");
										// A friend whose user_id reads as the text "null" is
										// skipped. k grows only on an add, so two matches among
										// three friends give "friend_1" and "friend_2".
										if (!longtu_id.equals("null")) {
											friend_new.put("longtu_uid", longtu_id);
											friend_new.put("kakao_userid", friend.getString("kakao_userid"));
											friend_new.put("kakao_imag", friend.getString("kakao_imag"));
											friend_new.put("kakao_nickname", friend.getString("kakao_nickname"));
											right_friends_info.put("friend_"+k, friend_new);
											k++;
										}
									} catch (Exception e) {
										TalsaRenLogUtil.i(TAG, "Exception:"+e.getMessage());
										friendsListener.oncomplete(-1, "error:"+e.getMessage(),null);
									}
								}
								
								// Code 0 means the list is new or differs from the saved copy;
								// code 1 means it is identical.
								if (isListChanged(context)) {
									mfriendsListener.oncomplete(0, "success--code="+errorCode, right_friends_info);
								} else {
									mfriendsListener.oncomplete(1, "success--code="+errorCode, right_friends_info);
								}
							} else {
								// Only Kakao_getLMID's exception paths (-1, -2, -3) reach here,
								// and all are reported as -3 with the still-empty
								// right_friends_info.
								mfriendsListener.oncomplete(-3, "error--code="+errorCode, right_friends_info);
							}
						}
					});
				
			}
			@Override
			public void onNotSignedUp() {
				TalsaRenLogUtil.i(TAG, "getKakaoFriends-onNotSignedUp");
			}
		}, registeredFriendContext);
	}
	
	/**
	 * Stores getUidListener in mgetUidListener, which the request callbacks then call. IOException
	 * gives -1... no: MalformedURLException gives -1, IOException gives -2 and
	 * FileNotFoundException gives -3.
	 */
	public static void Kakao_getLMID(Context context,String userid, String kakaouids,KakaoGetUidListener getUidListener) {
		mgetUidListener=getUidListener;
		
		String timestamp;
		timestamp=String.valueOf(System.currentTimeMillis());
		Bundle parameters=new Bundle();
		
		parameters.putString("user_id", userid);	
		parameters.putString("product_id", TalsaRen.GAME_ID);	
		parameters.putString("kakaouids", kakaouids);
		parameters.putString("timestamp", timestamp);	
		// sign is the MD5 of userid, kakaouids, timestamp and TalsaRen.KEY joined with no
		// separators. Changing any of these values or their order changes the sign.
		parameters.putString("sign", TalsaRenUtil.md5(userid+kakaouids+
				timestamp+TalsaRen.KEY));
		
		TalsaRen.asyncRequest(TalsaRen.KAKAO_GETUID_URL,parameters,"POST",new TalsaRen.IRequestListener(){
			public void onMalformedURLException(MalformedURLException ex) {
				mgetUidListener.onComplete(-1,ex.getMessage());	
			}
			@Override
			public void onIOException(IOException ex) {
				mgetUidListener.onComplete(-2,ex.getMessage());
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				mgetUidListener.onComplete(-3,ex.getMessage());
			}
			@Override
			public void onComplete(final int responseCode, String msg,
					final String result) {
				TalsaRenLogUtil.i(TAG, "Kakao_getLMID---code:"+responseCode+"message:"+msg+"data:"+result);
				mgetUidListener.onComplete(0, result);		
			}
		});
	}
	
	/*判断当前游戏好友列表是否发生改变
	返回值改变为true，否则为false*/
	static boolean isListChanged(Context context) {
		TalsaRenLogUtil.i(TAG, "into--isListChanged");

		SharedPreferences sharedPreferences = context.getSharedPreferences("isListChanged", context.MODE_PRIVATE); //私有数据
		String info = sharedPreferences.getString("right_friends_info", "");//读取保存的好友列表

		if (info.isEmpty()) {
			TalsaRenLogUtil.i(TAG, "into--isListChanged--info--isEmpty");

			//为空，表明第一次保存
			SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
			editor.putString("right_friends_info", right_friends_info.toString());
			// commit writes before returning, so an immediate next call already sees this list.
			editor.commit();//提出保存数据
			return true;
		} else {
			TalsaRenLogUtil.i(TAG, "into--isListChanged--info--notEmpty");
			if (info.equals(right_friends_info.toString())) {
				TalsaRenLogUtil.i(TAG, "same list");
				return false;
			} else {
				TalsaRenLogUtil.i(TAG, "different list");
				SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
				editor.putString("right_friends_info", right_friends_info.toString());
				editor.commit();//提出保存数据
				return true;
			}
		}

	}
	
	//获取游戏好友列表函数
	public static void getRightFriendsList(Context context, String gamefriends,KakaoGetRightFriendsListener getRightFriendsListener){		
		// Unlike Kakao_getLMID, this request sends the login token as "sign" and includes no
		// timestamp.
		mgetRightFriendsListener=getRightFriendsListener;
		
		Bundle parameters=new Bundle();		
		parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);				
		parameters.putString("uids", gamefriends);	
		parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);	
		TalsaRen.asyncRequest(TalsaRen.KAKAO_FRIENDS_LIST_URL,parameters,"POST",new TalsaRen.IRequestListener(){
			public void onMalformedURLException(MalformedURLException ex) {
				mgetRightFriendsListener.onComplete(-1,ex.getMessage());					
			}
			@Override
			public void onIOException(IOException ex) {mgetRightFriendsListener.onComplete(-2,ex.getMessage());}
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {mgetRightFriendsListener.onComplete(-3,ex.getMessage());}
			@Override
			public void onComplete(final int responseCode, String msg,
					final String result) {
				TalsaRenLogUtil.i(TAG, "getRightFriendsList---code:"+responseCode+"message:"+msg+"data:"+result);
				if(responseCode==0)
				{
					userid_list.clear();
					// Reset to null, so an empty reply or a parse failure hands null to the
					// listener.
					new_friends = null;
					try {
						JSONObject data_ob = new JSONObject(result);
						// The keys of the reply are ignored. Each value must be an object with
						// "user_id", or the cast or lookup throws and new_friends stays null.
						Iterator it = data_ob.keys();
						TalsaRenLogUtil.i(TAG, "data_ob:"+data_ob.toString());
						TalsaRenLogUtil.i(TAG, "it:"+it);
						 while (it.hasNext()) {
						 String key = (String) it.next();
						  JSONObject entry = (JSONObject) data_ob.get(key);
						  String kakao_userid = entry.getString("user_id");
						  userid_list.add(kakao_userid);
						 }
						 
						 
						 // Joins the collected ids in reply order, e.g. "5" and "9" give "5,9".
						 for(int i=0;i<userid_list.size();i++){
							 if (i==0) {
								 new_friends = userid_list.get(i);
							 } else {
								 new_friends = new_friends+","+userid_list.get(i);
							 }
						 }
						 TalsaRenLogUtil.i(TAG, "new_friends:"+new_friends);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A nonzero responseCode is passed on with the server's message.
				mgetRightFriendsListener.onComplete(responseCode, responseCode==0 ? new_friends : msg);	
			}
		});
	}
	
    /**
     * Shared failure handling for getKakaoFriends; subclasses supply onSuccess. Failure reports -1
     * and a closed session reports -2. Both pass right_friends_info, which still holds the last
     * successful result, because it is only reset inside onSuccess.
     */
    abstract static class FriendsResponseCallback extends ApiResponseCallback<FriendsResponse> {        
		@Override
        public void onFailure(ErrorResult errorResult) {
			TalsaRenLogUtil.i(TAG, "FriendsResponseCallback-onFailure-error=code:"+errorResult.getErrorCode()+"--message:"+errorResult.getErrorMessage()+"--HttpStatus:"+errorResult.getHttpStatus());
			mfriendsListener.oncomplete(-1, errorResult.getErrorMessage(),right_friends_info);
        }
    	@Override
        public void onSessionClosed(final ErrorResult errorResult) {
    		TalsaRenLogUtil.i(TAG, "FriendsResponseCallback-onSessionClosed-error=code:"+errorResult.getErrorCode()+"--message:"+errorResult.getErrorMessage()+"--HttpStatus:"+errorResult.getHttpStatus());
    		mfriendsListener.oncomplete(-2, errorResult.getErrorMessage(),right_friends_info);   
    	}
    	
		@Override
		public void onDidStart() {
			TalsaRenLogUtil.i(TAG, "FriendsResponseCallback-onDidStart");
		}
		
		@Override
		public void onDidEnd() {
			TalsaRenLogUtil.i(TAG, "FriendsResponseCallback-onDidEnd");	
		}
    }

}
