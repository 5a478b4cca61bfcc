/*
 * Plays a video in a full-screen, landscape, screen-on activity. On completion or error it sets a
 * static finished flag, closes itself and calls MediaView.videoPlayFinish. A static reference to
 * the latest instance lets other code close it through removeVideoPlay, and isPlayFinish lets
 * callers poll the flag.
 */
package org.lorranor.VideoPlay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.gp.chaosfighterAU.R;

import org.lorranor.iGame.iGame;

public class VideoPlayActivity extends Activity implements OnErrorListener,
		OnCompletionListener {
	public static boolean isPlayFinish = false;
	LinearLayout mVideoLayout;
	MediaView videoView;
	MediaController controller;
	static VideoPlayActivity self = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置横屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 加载布局
		setContentView(R.layout.media_play);
		// Kept so the static removeVideoPlay can finish this instance from outside.
		self = this;
		// 获取视频流控件
		videoView = (MediaView) this.findViewById(R.id.mediaplay);
		// 设置监听
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		// 视频路径为空，isTablet 的结果不影响路径
		String path = "";
		iGame.isTablet();
		// 设置视频文件
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
		videoView.requestFocus();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w("df", "播放错误");
		isPlayFinish = true;
		finish();
		MediaView.videoPlayFinish();
		// Returning false tells MediaPlayer the error was not handled, so it then also calls
		// onCompletion, which repeats these steps.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.w("df", "播放完成");
		isPlayFinish = true;
		finish();
		MediaView.videoPlayFinish();
	}

	/**
	 * Callers poll this, and each query writes a log line.
	 */
	public static boolean isPlayFinish() {
		Log.w("df", "判断是否播放完成");
		return isPlayFinish;

	}
	
	public static void removeVideoPlay(){
		// Does nothing if no instance has been created yet.
		if(self != null){
			self.finish();
		}
	}
	
}
