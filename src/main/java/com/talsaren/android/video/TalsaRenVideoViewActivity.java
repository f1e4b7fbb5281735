/*
 * Plays a bundled full-screen intro video once and reports how it ended to
 * TalsaRen.ilemonPlayVideoListener. onCreate runs addView first, which sets mVideoView and mURL
 * and locks the orientation from the KEY_SCREEN_ORIENTATION extra. It then runs playLogo, which
 * reads both fields and starts playback. Completion reports 0 and an error reports -1, each
 * followed by finish(). The back key is ignored, so those two callbacks are the only way the
 * activity ends.
 */
package com.talsaren.android.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * 播放视频的类
 * 
 * 
 */
public class TalsaRenVideoViewActivity extends Activity {
	private Boolean bScreenOrientationVertical = true;
	private Boolean bAnimationVertical = true;
	private VideoView mVideoView;
	/**
	 * Intent extra read in addView: true or absent selects portrait and the 768 clip, false
	 * selects landscape and the 1024 clip.
	 */
	public static String KEY_SCREEN_ORIENTATION = "key_screen_orientation";
	private String mURL;
	private static final String TAG = "TalsaRenVideoView";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// addView must run before playLogo because playLogo reads the mVideoView and mURL that
		// addView assigns.
		addView();
		playLogo();
		super.onCreate(savedInstanceState);
		
	}

//设置全屏视频页面
	private void addView() {
		// Must come before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(TalsaRenRhelper.getLayoutResIDByName(this,
				"com_talsaren_kakao_video"));//设置跳转页面
		mVideoView = (VideoView) findViewById(TalsaRenRhelper.getIdResIDByName(
				this, "com_kakao_video"));
		mVideoView.setZOrderOnTop(true);//true:VideoView总是位于所有其他窗口之上 false:不一定
		mVideoView.setClickable(false);//设置是否可以接收单击，默认true
		mVideoView.setFocusable(true);//设置视图是否可以获取焦点
		Intent intent = getIntent();
		if (intent != null) {
			bScreenOrientationVertical = intent.getBooleanExtra(
					TalsaRenVideoViewActivity.KEY_SCREEN_ORIENTATION, true);
		}
		Display display= getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		Log.i(TAG, "screenWidth="+screenWidth+",screenHeigh="+screenHeight);
		if(screenWidth>screenHeight)
		{
			bAnimationVertical=false;
		}else{
			bAnimationVertical=true;
		}
		
		if (bScreenOrientationVertical) {
			mURL = "android.resource://" + getPackageName() + "/"
					+ TalsaRenRhelper.getDrawableResIDByName(this,
							"com_lemon_video_768");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			mURL = "android.resource://" + getPackageName() + "/"
					+ TalsaRenRhelper.getDrawableResIDByName(this,
							"com_lemon_video_1024");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	
	private void playLogo() {
		Log.i(TAG, "videoviewLogo uri = " + mURL);
		mVideoView.setVideoURI(Uri.parse(mURL));
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {  
			@Override  
			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "videoview--onComple");
				TalsaRen.ilemonPlayVideoListener.onComplete(0, "播放完成");
				finish();
			}  
		});
		mVideoView.setOnErrorListener(new OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "videoview--onError--what="+what+"--extra="+extra);
				TalsaRen.ilemonPlayVideoListener.onComplete(-1, "播放错误");
				finish();
				// Returning true consumes the error, so VideoView shows no error dialog of its own,
				// whose dismissal would call the completion listener.
				return true;
			}
		});
		// VideoView holds the start until the player is prepared, so the prepared listener above
		// has nothing to do.
		mVideoView.start();
	}
	
	/**
	 * Swallows the back key so the video cannot be skipped; the activity ends only through the
	 * completion or error listener.
	 */
	@Override
	public void onBackPressed() {
	}


}
