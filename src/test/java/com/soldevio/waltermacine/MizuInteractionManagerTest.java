/*
 * Feeds accelerometer readings to the interaction manager and checks how the count of z sign
 * changes among the last 50 readings sets the aim, which is read back from the metadata's wState.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;

/** The shake count: sign changes of z in the last 50 readings, counted while both sides are held. */
public class MizuInteractionManagerTest extends MizuHost {

	@Test
	public void signChangesSetTheAim() {
		startEasy();
		// Under 6 changes the aim stays at GROUND, 6 to 8 give ONE, 9 to 11 give TWO and 12 give
		// THREE.
		Object[][] cases = {
				{5, MizuGameMetadata.WaterState.GROUND},
				{6, MizuGameMetadata.WaterState.ONE},
				{8, MizuGameMetadata.WaterState.ONE},
				{9, MizuGameMetadata.WaterState.TWO},
				{11, MizuGameMetadata.WaterState.TWO},
				{12, MizuGameMetadata.WaterState.THREE}};
		for (Object[] c : cases) {
			// resetHandle runs before every case, because the n of shake(n) assumes a fresh buffer
			// of readings.
			main.mOV.iM.resetHandle();
			holdBoth();
			shake((Integer) c[0]);
			assertEquals("sign changes: " + c[0], c[1], main.mGM.wState);
		}
	}

	@Test
	public void onlyStrongShakesWithBothHeldCountAndTheyFade() {
		startEasy();
		touch(MotionEvent.ACTION_DOWN, 100, 320); // the left side alone
		shake(12);
		assertEquals(MizuGameMetadata.WaterState.GROUND, main.mGM.wState);
		// From here both sides are held, so readings are counted.
		secondFinger(MotionEvent.ACTION_POINTER_DOWN, 100, 320, 860, 320);
		for (int i = 0; i < 12; i++) {
			reading(i % 2 == 0 ? 5 : -5); // under the noise of 10
		}
		assertEquals(MizuGameMetadata.WaterState.GROUND, main.mGM.wState);
		shake(12);
		assertEquals(MizuGameMetadata.WaterState.THREE, main.mGM.wState);
		// 50 still readings push the whole shake out of the window of 50, and the aim falls back
		// to GROUND.
		for (int i = 0; i < 50; i++) {
			reading(0); // held still: the shake leaves the 50 readings
		}
		assertEquals(MizuGameMetadata.WaterState.GROUND, main.mGM.wState);
	}
}
