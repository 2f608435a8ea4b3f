/*
 * Plays the three levels through the real activity, with MizuHost supplying the touches, shakes
 * and ticks. Each test goes from the splash to level select, checks the medal locks, starts a
 * level and then checks its timer, points needed and starting fire. It drives the half-second and
 * one-second loop steps by hand: a shake sets the aim and the next halfSecPing waters it.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The three levels, their locks, and playing one through to its medal. */
public class MizuGameTest extends MizuHost {

	private void toLevelSelect() {
		launch();
		// Launching lands on the splash, and its start button opens level select.
		tap(main.mBPC.splashStartBtnTl, main.mBPC.splashStartBtnBr);
	}

	/**
	 * Checks that a level has started with the given timer, points target and fire on each floor.
	 */
	private void assertLevel(int timeLeft, int needed, int floor1, int floor2, int floor3) {
		assertEquals(MizuGameMetadata.GameState.GAME_RUNNING, main.mGM.gState);
		assertEquals(timeLeft, main.mGM.timeLeft);
		assertEquals(needed, main.mGM.waterPointsNeeded);
		assertEquals(floor1, main.mGM.floor1Fire);
		assertEquals(floor2, main.mGM.floor2Fire);
		assertEquals(floor3, main.mGM.floor3Fire);
	}

	/** Holds both sides, shakes to the aim, and makes the hit that wins. */
	private void winAiming(int signChanges, MizuGameMetadata.WaterState aim) {
		holdBoth();
		shake(signChanges);
		assertEquals(aim, main.mGM.wState);
		// One point short of the target, so the hit made by the next tick wins the level.
		main.mGM.waterPoints = main.mGM.waterPointsNeeded - 1;
		main.halfSecPing();
	}

	@Test
	public void easyIsPlayedToABronzeMedal() {
		toLevelSelect();
		tap(main.mBPC.levelEasyBtnTl, main.mBPC.levelEasyBtnBr); // locked before the tutorial
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		main.mGM.tutorialDone = true;
		tap(main.mBPC.levelEasyBtnTl, main.mBPC.levelEasyBtnBr);
		stopLoop();
		assertLevel(30, 30, 6, 6, 0);
		assertTrue(accelerometerListened());

		// The pixel is sampled before the hold so the change can be seen once both sides are held.
		int prompt = screen().getPixel(792, 331); // first floor's fire, under the prompt until held
		holdBoth();
		assertNotEquals(prompt, screen().getPixel(792, 331));
		shake(6);
		assertEquals(MizuGameMetadata.WaterState.ONE, main.mGM.wState);
		// The tick waters the aimed floor: one fire off floor one, one point gained, and the noise
		// sound starts.
		main.halfSecPing();
		assertEquals(5, main.mGM.floor1Fire);
		assertEquals(1, main.mGM.waterPoints);
		assertTrue(playing().contains(R.raw.noise));
		// The one-second tick takes a second off the 30.
		main.fullSecPing();
		assertEquals(29, main.mGM.timeLeft);

		// 29 points plus the next hit reach the 30 that easy needs.
		main.mGM.waterPoints = 29;
		main.halfSecPing();
		assertEquals(MizuGameMetadata.GameState.GAME_WIN, main.mGM.gState);
		assertEquals(1, main.mGM.numBronzeMedal);
	}

	@Test
	public void mediumAndHardOpenWithMedals() {
		toLevelSelect();
		main.mGM.tutorialDone = true;
		// Medium opens at 5 bronze and hard at 15 silver, so at 4 and 14 both taps leave level
		// select as it is.
		main.mGM.numBronzeMedal = 4;
		main.mGM.numSilverMedal = 14;
		tap(main.mBPC.levelMediumBtnTl, main.mBPC.levelMediumBtnBr);
		tap(main.mBPC.levelHardBtnTl, main.mBPC.levelHardBtnBr);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);

		main.mGM.numBronzeMedal = 5;
		tap(main.mBPC.levelMediumBtnTl, main.mBPC.levelMediumBtnBr);
		stopLoop();
		// Medium runs 60 seconds, needs 75 points and burns the two lower floors.
		assertLevel(60, 75, 6, 6, 0);
		winAiming(9, MizuGameMetadata.WaterState.TWO);
		assertEquals(5, main.mGM.floor2Fire);
		// Winning medium adds a silver: 14 becomes 15, which is enough to open hard.
		assertEquals(15, main.mGM.numSilverMedal);
		back();
		waitButtonBlock(); // set by the win

		tap(main.mBPC.levelHardBtnTl, main.mBPC.levelHardBtnBr);
		stopLoop();
		// Hard runs 90 seconds, needs 120 points and burns all three floors.
		assertLevel(90, 120, 6, 6, 6);
		winAiming(12, MizuGameMetadata.WaterState.THREE);
		assertEquals(5, main.mGM.floor3Fire);
		assertEquals(1, main.mGM.numGoldMedal);
	}
}
