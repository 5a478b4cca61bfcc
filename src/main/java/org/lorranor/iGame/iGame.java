package org.lorranor.iGame;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The game's engine class: only the member that the video screen calls.
 */
public class iGame {

	/**
	 * @return true where the screen's size class is large or larger
	 */
	public static boolean isTablet() {
		// Reads the system configuration, not an activity's, and keeps only the size bits.
		int size = Resources.getSystem().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Sizes compare in order, so large (3) and xlarge (4) both pass.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
