package com.lanrania.sdk.android;

import android.util.Log;

/**
 * The SDK's log: writes through android.util.Log.
 */
public class Logger {

	/**
	 * Passes tag and message straight to Log.i, with no level filtering here.
	 */
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
