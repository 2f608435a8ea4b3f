/*
 * Calls the static MizuUtil helpers directly with worked numbers. These cover scaling about the
 * 960x640 layout's centre, centring and opposite justification, the comparison of window shapes,
 * strict hit boxes, and matching event types.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The scaling and hit-test helpers that fit the 960x640 layout into the window. */
public class MizuUtilTest {

	@Test
	public void pointsScaleAboutTheCentre() {
		// 580 is 100 right of the layout's centre 480; halved, that is 50, and 400 + 50 = 450,
		// while y 320 is the centre and maps to 240.
		assertArrayEquals(new int[]{450, 240}, MizuUtil.centerJustifiedScaler(new int[]{580, 320}, new int[]{400, 240}, 0.5f));
		// offsets are cut toward zero: -3 * 0.5 gives -1
		assertArrayEquals(new int[]{399, 239}, MizuUtil.centerJustifiedScaler(new int[]{477, 317}, new int[]{400, 240}, 0.5f));
		// A 40x20 item centred at (100, 50) is drawn from (100 - 20, 50 - 10).
		assertArrayEquals(new int[]{80, 40}, MizuUtil.drawCoordsForCenteringAtPoint(new int[]{100, 50}, 40, 20));
		// 640 - 125 = 515.
		assertEquals(515, MizuUtil.oppositeJustify(640, 125));
	}

	@Test
	public void windowShapeAndTouchBounds() {
		// Equal aspect ratios count as wider.
		assertTrue(MizuUtil.isScreenWider(960, 640, 960, 640));
		assertTrue(MizuUtil.isScreenWider(1280, 720, 960, 640));
		// 800/600 is narrower than 960/640, so this is false.
		assertFalse(MizuUtil.isScreenWider(800, 600, 960, 640));
		int[] tl = {10, 20};
		int[] br = {30, 40};
		assertTrue(MizuUtil.touchedWithinBounds(11, 39, tl, br));
		// The edges fail: x 10 on the left edge and y 40 on the bottom edge both count as outside.
		assertFalse(MizuUtil.touchedWithinBounds(10, 30, tl, br));
		assertFalse(MizuUtil.touchedWithinBounds(20, 40, tl, br));
		assertTrue(MizuUtil.isAnEventOfTypes(2, 1, 2));
		// With no types listed, no event matches.
		assertFalse(MizuUtil.isAnEventOfTypes(2));
	}
}
