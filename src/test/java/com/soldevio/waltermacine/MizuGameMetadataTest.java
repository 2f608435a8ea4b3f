/*
 * Drives the fire logic of MizuGameMetadata directly, with no activity around it. initStageVars
 * sets up a stage's floors, populateFire fills them from the points still missing, waterFire takes
 * fire off the aimed floor for a point, and regenFire brings emptied floors back after a delay.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fire's fill, its watering and its return. */
public class MizuGameMetadataTest {
	/**
	 * JUnit builds a fresh test object for each test method, so every test starts from a new
	 * metadata and no state carries over between tests.
	 */
	private final MizuGameMetadata gm = new MizuGameMetadata(null);

	private int[] floors() {
		return new int[]{gm.floor1Fire, gm.floor2Fire, gm.floor3Fire};
	}

	@Test
	public void fireFillsFloorsUpToSixAndNoMoreThanIsNeeded() {
		// Stage 1 burns the two lower floors and stage 3 burns all three, six fire each.
		gm.initStageVars(1);
		assertArrayEquals(new int[]{6, 6, 0}, floors());
		gm.initStageVars(3);
		assertArrayEquals(new int[]{6, 6, 6}, floors());
		gm.floor1Fire = gm.floor2Fire = gm.floor3Fire = 0;
		gm.waterPointsNeeded = 14;
		// With 14 needed and no points yet, the fill stops at 14: 6 + 6 + 2.
		gm.populateFire();
		assertArrayEquals(new int[]{6, 6, 2}, floors());
		gm.difficulty = 2;
		gm.floor1Fire = gm.floor2Fire = gm.floor3Fire = 0;
		gm.waterPoints = 6;
		// Here 14 needed less 6 earned leaves 8, which fills the first floor to 6 and the second
		// to 2.
		gm.populateFire();
		assertArrayEquals(new int[]{6, 2, 0}, floors());
	}

	@Test
	public void waterHitsOnlyTheAimedBurningFloor() {
		gm.initStageVars(3);
		gm.wState = MizuGameMetadata.WaterState.GROUND;
		// GROUND aims at no floor, so nothing is hit and false comes back.
		assertFalse(gm.waterFire());
		gm.wState = MizuGameMetadata.WaterState.TWO;
		assertTrue(gm.waterFire());
		gm.wState = MizuGameMetadata.WaterState.THREE;
		assertTrue(gm.waterFire());
		assertArrayEquals(new int[]{6, 5, 5}, floors());
		// Two hits, one on each upper floor, each took one fire and gave one point.
		assertEquals(2, gm.waterPoints);
		gm.floor1Fire = 0;
		gm.wState = MizuGameMetadata.WaterState.ONE;
		// An empty floor is not hit even when aimed at, and no point is given.
		assertFalse(gm.waterFire());
		assertEquals(2, gm.waterPoints);
	}

	@Test
	public void emptiedFloorsOfThisStageBurnAgainThreeSecondsLaterOneACall() throws InterruptedException {
		gm.initStageVars(3);
		gm.wState = MizuGameMetadata.WaterState.THREE;
		for (int i = 0; i < 6; i++) {
			gm.waterFire();
		}
		gm.initStageVars(1); // a new stage: the third floor's fire does not come back in it
		gm.wState = MizuGameMetadata.WaterState.ONE;
		for (int i = 0; i < 6; i++) {
			gm.waterFire();
		}
		gm.wState = MizuGameMetadata.WaterState.TWO;
		for (int i = 0; i < 6; i++) {
			gm.waterFire();
		}
		// Time is taken in whole seconds, and the wait below polls until three of those have
		// passed since the floors emptied.
		long emptied = System.currentTimeMillis() / 1000;
		gm.regenFire();
		assertArrayEquals(new int[]{0, 0, 0}, floors());
		while (System.currentTimeMillis() / 1000 < emptied + 3) {
			Thread.sleep(100);
		}
		// The points cap how much fire can return, which gives the numbers in the asserts below.
		gm.waterPoints = 20;
		gm.regenFire();
		assertArrayEquals(new int[]{0, 6, 0}, floors()); // the upper floor first
		gm.regenFire();
		assertArrayEquals(new int[]{4, 6, 0}, floors()); // 20 points and 6 fire leave 4 of 30
		gm.regenFire();
		// Both emptied floors of this stage are back, so a third call changes nothing.
		assertArrayEquals(new int[]{4, 6, 0}, floors());
	}
}
