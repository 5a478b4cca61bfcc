/*
 * Launches the intro video screen the way the system does and checks its window setup and the
 * three ways it ends: a player error, playback completion and the static removeVideoPlay. After
 * the first two, the screen must be finishing, report play as finished and have stopped the video.
 */
package org.lorranor.VideoPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import com.gp.chaosfighterAU.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	private VideoPlayActivity activity;
	private ShadowVideoView video;

	/** Starts the screen as Android does, from the manifest's launcher entry. */
	@Before
	public void startFromLauncher() throws Exception {
		// isPlayFinish is static and survives between tests, so it is reset before each launch.
		VideoPlayActivity.isPlayFinish = false;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gp.chaosfighterAU");
		// The activity class is read from the manifest's launcher intent, so the cast fails if
		// another screen is the launcher.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		activity = (VideoPlayActivity) Robolectric.buildActivity(screen, launch).setup().get();
		video = shadowOf((MediaView) activity.findViewById(R.id.mediaplay));
	}

	@Test
	public void showsTheMediaViewFullscreenInLandscape() {
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("", video.getVideoURIString());
		// The screen must have started playback; the URI the shadow records is expected to be an
		// empty string.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(VideoPlayActivity.isPlayFinish());
	}

	@Test
	public void playerErrorFinishesTheScreenAndStopsPlayback() {
		// The error codes are arbitrary here; the listener is called directly, with no player.
		video.getOnErrorListener().onError(null, 1, 0);
		assertFinished();
	}

	@Test
	public void completionFinishesTheScreenAndStopsPlayback() {
		video.getOnCompletionListener().onCompletion(null);
		assertFinished();
	}

	@Test
	public void removeVideoPlayFinishesTheOpenScreen() {
		VideoPlayActivity.removeVideoPlay();
		assertTrue(activity.isFinishing());
	}

	private void assertFinished() {
		assertTrue(VideoPlayActivity.isPlayFinish());
		assertTrue(activity.isFinishing());
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
	}
}
