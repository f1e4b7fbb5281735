/*
 * Decides whether the client must update by comparing a latest version string with the global
 * TalsaRen.ClientVersion, and builds the update dialog. talsaRenVersionManage stops when either
 * string contains a letter, compares undotted versions as integers, and compares dotted versions
 * segment by segment through two shared static maps. It calls showAlert as soon as the latest
 * version is ahead. showAlert takes its texts from TalsaRenLemonLanguageManage and its version
 * number and URL from TalsaRenAdstrack.
 */
package com.quavoto.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Silences Lint's SparseArray suggestion for the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class TalsaRenLemonVersionManage {

	private static String TAG = TalsaRenLemonVersionManage.class.getSimpleName();
	/**
	 * Both maps are static and are cleared at the start of each dotted comparison. Keys are segment
	 * positions from 0, and values are the numeric segments.
	 */
	static HashMap<Integer, Integer> map_latest_version = new HashMap<Integer, Integer>();
	/**
	 * Overlapping calls would share these maps, so the comparison needs to run one call at a time.
	 */
	static HashMap<Integer, Integer> map_ClientVersion = new HashMap<Integer, Integer>();


	/*********************************版本检查*****************************************/
	//比较最新版本与客户端版本，需要更新时弹出提示
 	public static void talsaRenVersionManage(final Context context,String latest_version){
  		
		// With matches() the whole string must fit, so this is true as soon as any ASCII letter
		// appears, e.g. "1.2b"; digits, dots and other characters do not match.
		String patt = ".*[a-zA-Z]+.*";

 		
		if(latest_version!=null&&TalsaRen.ClientVersion!=null){
 			Matcher m1 = Pattern.compile(patt).matcher(latest_version);//判断latest_version的版本中含不含有字母
			Matcher m2 = Pattern.compile(patt).matcher(TalsaRen.ClientVersion);//判断ClientVersion的版本中含不含有字母

			if(m1.matches()||m2.matches()){
				return;
			}else{
  				//情况一：没有"."的情况
				if(!(latest_version.contains("."))&&!(TalsaRen.ClientVersion.contains("."))){
					// Neither side has a dot: parseInt throws NumberFormatException on empty,
					// overflowing or non-digit text such as "1-2".
					int latest_version_int = Integer.parseInt(latest_version);
					int ClientVersion_int = Integer.parseInt(TalsaRen.ClientVersion);
					if(latest_version_int>ClientVersion_int){
						if(context!=null){
							AlertDialog dialog = showAlert(context);
							if(dialog!=null){
								// The cast requires context to be an Activity; showAlert also
								// returns null for a finishing one, and this check repeats it just
								// before show.
								if(!((Activity)context).isFinishing()){
									dialog.show();
								}
							}
						}
					}
				}
					
 				//情况二：带有"."的情况
				if(latest_version.contains(".")||TalsaRen.ClientVersion.contains(".")){
 					// Clearing first drops segments left over from the previous call.
 					map_latest_version.clear();
 					map_ClientVersion.clear();
 			 		//取最新的版本值
 					int i = 0;
 					int j = 0;
 					if(latest_version.contains(".")){
 						TalsaRenLogUtil.i(TAG, "latest_version_s:"+latest_version);
 						String[] split_latest_version = latest_version.split("\\.");
 						int latest_version_length = split_latest_version.length;
 						TalsaRenLogUtil.i(TAG, "latest_version_length:"+latest_version_length);
 						for(int l=0;l<split_latest_version.length;l++){
 							// parseInt throws on an empty segment, e.g. "1..2"; a trailing dot as
 							// in "1.2." is dropped by split and adds no segment.
 							map_latest_version.put(i++, Integer.parseInt(split_latest_version[l]));
 							TalsaRenLogUtil.i(TAG, "map_latest_version_size:"+map_latest_version.size());

 						}
 						if(latest_version_length<10){
 							// Pads zeros at keys n to 10 until the map holds 11 entries, so "1.2"
 							// and "1.2.0" compare equal; a version with 10 or more segments is not
 							// padded.
 							for(;map_latest_version.size()<=10;){
 								map_latest_version.put(latest_version_length++, 0);
 							}
 						}
 					}else{
 						map_latest_version.put(0, Integer.parseInt(latest_version));
 						// The undotted side becomes segment 0: "2" against client "1.9" gives 2 >
 						// 1 at position 0 and shows the dialog.
 						for(;map_latest_version.size()<=10;){
 							map_latest_version.put(++i, 0);
 						}
 					}
 					
 					//取客户端的版本值
					if(TalsaRen.ClientVersion.contains(".")){
 						String[] split_ClientVersion = TalsaRen.ClientVersion.split("\\.");
 						int ClientVersionLength = split_ClientVersion.length;
 						for(int k=0;k<split_ClientVersion.length;k++){
 							map_ClientVersion.put(j++, Integer.parseInt(split_ClientVersion[k]));
 						}
 						if(ClientVersionLength<10){
 							for(;map_ClientVersion.size()<=10;){
 								map_ClientVersion.put(ClientVersionLength++, 0);
 							}
 						}
 					}else{
 						map_ClientVersion.put(0, Integer.parseInt(TalsaRen.ClientVersion));
 						for(;map_ClientVersion.size()<=10;){
 							map_ClientVersion.put(++j, 0);
 						}
 					}
 					
 					for(Entry<Integer, Integer> entry:map_latest_version.entrySet()){
 						TalsaRenLogUtil.i(TAG, "map_latest_version:"+entry);
 					}
 					
 					for(Entry<Integer, Integer> entry:map_ClientVersion.entrySet()){
 						TalsaRenLogUtil.i(TAG, "map_ClientVersion:"+entry);
 					}
 					
 					//比较版本值
 					for(int l=0;l<10;l++){
 						int latestSegment = map_latest_version.get(l);
 						int clientSegment = map_ClientVersion.get(l);
 						TalsaRenLogUtil.i(TAG, latestSegment);
 						TalsaRenLogUtil.i(TAG, clientSegment);
 						if(latestSegment>clientSegment){
 							
 							if(context!=null){
  								AlertDialog dialog = showAlert(context);
 								if(dialog!=null){
 									if(!((Activity)context).isFinishing()){
 										dialog.show();
 									}
 								}
 							}
 							return;
 						}else if(latestSegment<clientSegment){
 							// The client is ahead at this segment, so the method stops without a
 							// dialog.
 							return;
 						}
 					}
 			 	}else{
 			 		return;
 			 	}
  			  }
		}
				
		
	}
	

	/*********************************版本更新提示*****************************************/
	@SuppressWarnings("deprecation")
	public static AlertDialog showAlert(final Context context){
		// Returns null for a finishing Activity, and callers check for null before calling show.
		if(context instanceof Activity){
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		
 		// getIdentifier returns 0 when the app package has no style of that name.
 		int mResourceID = context.getResources().getIdentifier("Translucent_NoTitle", "style",
				context.getPackageName());
		
		AlertDialog.Builder mbuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				mResourceID));
		mbuilder.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNotice(context));
		// The number comes from TalsaRenAdstrack.latest_version, not from the string passed to
		// talsaRenVersionManage.
		mbuilder.setMessage(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeText1(context)+TalsaRenAdstrack.latest_version+TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeText2(context));
		// With cancel disabled and no negative button, the positive button is the only way to
		// close the dialog.
		mbuilder.setCancelable(false);
		mbuilder.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeOK(context), new DialogInterface.OnClickListener() {
 			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
 				 
				// With no download URL, the click only dismisses the dialog.
				if( TalsaRenAdstrack.down_url!=null){
					// Only here is LANG lowercased, so "ZH-CN" also matches, and for it the union
					// id is appended to the URL; a null LANG throws here once down_url is set.
					if(TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn")){
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(TalsaRenAdstrack.down_url+TalsaRen.UNION_ID));
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(TalsaRenAdstrack.down_url));
						context.startActivity(intent);
					}
				
				}		
				 
				
			}
		});
		
		return mbuilder.create();
	}
}
