/*
 * Checks the tablet test on Robolectric's default normal screen and with the large size qualifier,
 * which meets the large-or-larger threshold.
 */
package org.lorranor.iGame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class iGameTest {

	@Test
	public void normalScreenIsNoTablet() {
		assertFalse(iGame.isTablet());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenIsTablet() {
		assertTrue(iGame.isTablet());
	}
}
