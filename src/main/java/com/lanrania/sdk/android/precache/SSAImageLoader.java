package com.lanrania.sdk.android.precache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lanrania.sdk.volley.toolbox.Volley;

import java.lang.ref.WeakReference;

/**
 * Static holder for a shared ImageLoader
 */
public class SSAImageLoader {
	
	/**
	 * Private Members
	 */
	private static WeakReference<Context> mContext;
    private static RequestQueue mRequestQueue;
    /**
     * Threshold in megabytes, compared with getAvailableSpaceInMB.
     */
    private static int MINIMUM_FREE_DISK_SIZE = 20;
    private static boolean mIsCache = true;
    
    private static ImageLoader mImageLoader = null;
    private static LruCache<String, Bitmap> mLruCache = null;
    
    
    
	/**
	 * Get SSAImageLoader instance - in order to get/set images from server via url's 	 
	 * @param context is needed in order to initiate a Volley NetworkRequest
	 */
	public static ImageLoader getImageLoader(Context context){
		// The latest context replaces the previous one, so cancelAll only cancels requests tagged
		// with the most recent caller's context.
		mContext = new WeakReference<Context>(context);
		
		// Disable disk caching when free space is low as the queue is made
		if (mRequestQueue == null && CacheManager.isExternalStorageAvailable(context)) {
			long freeDiskSize = CacheManager.getAvailableSpaceInMB(context);
			if (freeDiskSize < MINIMUM_FREE_DISK_SIZE) {
				// Once turned off, disk caching is never turned back on for the life of the
				// process, even if space is freed.
				mIsCache = false;
			}
		}
		
		// Instantiate the RequestQueue once; the loader and the methods below share it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context, mIsCache);
		}
		
		// Get the maximum memory per application in kb
		if (mImageLoader == null) {
			// Max heap in KB. For a 96 MB heap, 98304 KB, the cache gets 16384 KB.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	        // Use 1/6th of the available memory for this memory cache.
	        int cacheSize = maxMemory / 6;
	        
	        // Initialize LruCache
	        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
	            @Override
	            protected int sizeOf(String key, Bitmap bitmap) {
	                // The cache size will be measured in kilobytes rather than
	                // number of items.
	                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	            }
	        };
			mImageLoader = new ImageLoader(mRequestQueue,new ImageLoader.ImageCache() {
				 // Cache loaded image
	            @Override
	            public void putBitmap(String url, Bitmap bitmap) {
	            	mLruCache.put(url, bitmap);
	            }

	            // Get bitmap that has been loaded in past
	            @Override
	            public Bitmap getBitmap (String url) {
	                return mLruCache.get(url);
	            }
	        }); 
		}
		
		return mImageLoader;
	}
	
	/**
	 * No-op.
	 */	
	public static void setPreCach (boolean forceCache) {
		
	}

	
	
	/**
	 * clearCache - Clears the LruCache
	 * NOTE - this will clear ImageLoader cache ONLY!
	 */
	public static void clearLruCache() {
		// Clear Imageloader Cache
		if (mLruCache != null) {
			mLruCache.evictAll();
		}
	}
    
	/**
	 * clearCache - Clears the RequestQueue
	 * cache Url by key
	 * use this method when the server asset file was replaced with a new file 
	 * (same name but the server data is different...)
	 */
	public static void removeCacheKey(String assetURL) {
		// Ask the Request Queue to clear the cache
		if (mRequestQueue != null) {
			mRequestQueue.getCache().remove(assetURL);
		}
	}
	
	/**
	 * clearCache - Clears the RequestQueue
	 */
	public static void clear() {
		// Ask the Request Queue to clear the cache
		if (mRequestQueue != null) {
			mRequestQueue.getCache().clear();
		}
	}
	
	/**
	 * cancelAllRequests - Cancels all network requests related with this context
	 */
	public static void cancelAll() {
		Context context = mContext == null ? null : mContext.get();
		if (mRequestQueue != null && context != null) {
			// Cancel all requests for this context
			mRequestQueue.cancelAll(context);
		}
	}
}
