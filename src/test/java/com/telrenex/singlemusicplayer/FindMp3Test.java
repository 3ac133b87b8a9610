/*
 * Checks that FindMp3.formatTime takes milliseconds and drops any part of a second, so 999 gives
 * 00:00 and 720000 gives 12:00. The FindMp3 is built on an AppActivity that is never started.
 */
package com.telrenex.singlemusicplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindMp3Test {

	@Test
	public void formatTimeTakesMillisecondsAndKeepsWholeSeconds() {
		FindMp3 f = new FindMp3(Robolectric.buildActivity(AppActivity.class).get());
		assertEquals("03:35", f.formatTime(215000));
		assertEquals("00:05", f.formatTime(5000));
		assertEquals("00:00", f.formatTime(999));
		assertEquals("00:00", f.formatTime(50));
		assertEquals("00:00", f.formatTime(5));
		assertEquals("12:00", f.formatTime(720000));
	}
}
