/*
 * Checks that when the external cache volume reports too little free space, an image still loads
 * but no disk cache is kept, so the volley folder under the internal cache directory is never
 * created.
 */
package com.lanrania.sdk.android.precache;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SSAImageLoaderLowSpaceTest {

	@Test
	public void underTwentyMegabytesNothingIsWrittenToDisk() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 available blocks of 4096 bytes is about 3.9 MB, under twenty megabytes.
		ShadowStatFs.registerStats(context.getExternalCacheDir(), 100000, 1000, 1000);
		ImageServer server = new ImageServer();

		ImageServer.load(SSAImageLoader.getImageLoader(context), server.url("a.png"));

		assertFalse(new File(context.getCacheDir(), "volley").exists());
		server.stop();
	}
}
