/*
 * Exercises the shared image loader against a local PNG server: a fetched image is then served
 * from memory, clearing the memory cache drops it, and getting the loader again reuses it. setUp
 * fetches the loader for every test, so all tests share one instance and its request queue.
 */
package com.lanrania.sdk.android.precache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSAImageLoaderTest {

	private ImageServer server;
	private ImageLoader loader;

	@Before
	public void setUp() throws Exception {
		server = new ImageServer();
		loader = SSAImageLoader.getImageLoader(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void fetchesAnImageThenAnswersFromMemory() throws Exception {
		String url = server.url("fetch.png");
		Bitmap bitmap = ImageServer.load(loader, url);
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());

		assertSame(bitmap, loader.get(url, ImageServer.IGNORE).getBitmap());
	}

	@Test
	public void clearLruCacheEmptiesTheMemoryCache() throws Exception {
		String url = server.url("clear.png");
		ImageServer.load(loader, url);
		SSAImageLoader.clearLruCache();
		// With the memory cache cleared, get returns a container with no bitmap at once and has to
		// go back to the network.
		assertNull(loader.get(url, ImageServer.IGNORE).getBitmap());
	}

	@Test
	public void gettingTheLoaderAgainStartsNoNewQueue() {
		int dispatchers = networkDispatchers();
		assertSame(loader, SSAImageLoader.getImageLoader(RuntimeEnvironment.getApplication()));
		assertEquals(dispatchers, networkDispatchers());
	}

	/**
	 * Counts live Volley network dispatcher threads; a second started queue would add more of
	 * them.
	 */
	private static int networkDispatchers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NetworkDispatcher) {
				count++;
			}
		}
		return count;
	}
}
