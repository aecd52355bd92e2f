/*
 * Checks Utilities' conversions without an Android host: time label text, and both directions of
 * the 0..100 progress scale.
 */
package com.cylevel.vmediaplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
	private final Utilities utils = new Utilities();

	@Test
	public void timeLabelsShowMinutesAndTwoDigitSecondsWithHoursFromAnHourOn() {
		// 5999 ms truncates to 5 whole seconds, so the label shows 0:05, not 0:06.
		assertEquals("0:05", utils.milliSecondsToTimer(5999));
		assertEquals("3:00", utils.milliSecondsToTimer(180000));
		assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
	}

	@Test
	public void progressConvertsBothWaysOnTheZeroToHundredScale() {
		assertEquals(50, utils.getProgressPercentage(90000, 180000));
		assertEquals(0, utils.getProgressPercentage(0, 0));
		assertEquals(90000, utils.progressToTimer(50, 180000));
		assertEquals(3723000, utils.progressToTimer(100, 3723000));
	}
}
