package org.lorranor.VideoPlay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

/**
 * The video view of the intro screen (layout media_play).
 */
public class MediaView extends VideoView {
	/**
	 * The most recently created view, so the static videoPlayFinish can stop it. Never cleared.
	 */
	static MediaView self = null;

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Overwrites any earlier view, so videoPlayFinish reaches only the newest one.
		self = this;
	}

	/**
	 * Stops the playback of the last created view and releases its player; does nothing if no
	 * view has been created yet.
	 */
	public static void videoPlayFinish() {
		Log.w("df", "停止播放");
		// Guards the call made before any view is inflated.
		if (self != null) {
			self.stopPlayback();
		}
	}
}
