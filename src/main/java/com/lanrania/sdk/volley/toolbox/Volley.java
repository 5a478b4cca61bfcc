package com.lanrania.sdk.volley.toolbox;

import java.io.File;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * Makes Volley's request queues for the SDK, with or without a disk cache.
 */
public class Volley {

	/**
	 * Default on-disk cache directory, under the app's cache directory.
	 */
	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * @param context - whose cache directory holds the disk cache
	 * @param isCache - true for a disk cache, false for none
	 * @return a started RequestQueue
	 */
	public static RequestQueue newRequestQueue(Context context, boolean isCache) {
		// DiskBasedCache keeps files under <cacheDir>/volley. With NoCache nothing is kept, so
		// every request goes to the network.
		Cache cache = isCache ? new DiskBasedCache(new File(context.getCacheDir(), DEFAULT_CACHE_DIR))
				: new NoCache();
		RequestQueue queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
		// The queue is returned already started, and its dispatcher threads keep running until
		// stop is called.
		queue.start();
		return queue;
	}
}
