package com.lanrania.sdk.android.precache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The loader and its disk-cache flag are made once per JVM, so this case and the low-space one
 * each run in a JVM of their own (surefire's reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public class SSAImageLoaderDiskCacheTest {

	@Test
	public void responsesLandOnDiskUntilRemoved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100,000 blocks of 4096 bytes come to about 390 MB free, enough for the disk cache to be
		// used.
		ShadowStatFs.registerStats(context.getExternalCacheDir(), 100000, 100000, 100000);
		ImageServer server = new ImageServer();
		ImageLoader loader = SSAImageLoader.getImageLoader(context);
		// The files land under the internal cache directory, not the external one whose space was
		// checked.
		File volley = new File(context.getCacheDir(), "volley");

		ImageServer.load(loader, server.url("a.png"));
		ImageServer.load(loader, server.url("b.png"));
		// One cache file per distinct URL.
		assertEquals(2, volley.listFiles().length);

		// removeCacheKey drops one entry; clear drops the rest.
		SSAImageLoader.removeCacheKey(server.url("a.png"));
		assertEquals(1, volley.listFiles().length);
		SSAImageLoader.clear();
		assertEquals(0, volley.listFiles().length);
		server.stop();
	}
}
