/*
 * Taps through the splash and level select and checks the screen by pixel. The start button opens
 * level select with its theme and locks over every level until the tutorial is done. Back then
 * steps from level select to the splash and from the splash out of the activity.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The splash opens level select, and back leads out again. */
public class MizuMenuTest extends MizuHost {

	@Test
	public void startButtonOpensLevelSelect() {
		launch();
		// (480, 300) is above the start button, whose box begins at y 406.
		tap(480, 300); // beside the start button
		assertEquals(MizuGameMetadata.GameState.SPLASH, main.mGM.gState);
		// (384, 320) is the centre of the easy button on level select, sampled first on the splash
		// for comparison.
		int splashEasy = screen().getPixel(384, 320);
		tap(main.mBPC.splashStartBtnTl, main.mBPC.splashStartBtnBr);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		assertEquals(Arrays.asList(R.raw.theme5), playing());

		// every level is locked: the locks cover the buttons, and stay as the frames change
		int locked = screen().getPixel(384, 320);
		assertNotEquals(splashEasy, locked);
		// A tick moves the animation frames on, yet the locked pixel stays the same.
		main.halfSecPing();
		assertEquals(locked, screen().getPixel(384, 320));

		main.mGM.tutorialDone = true;
		// The three level buttons sit 192 apart, at x 384, 576 and 768.
		int[] frame = {screen().getPixel(384, 320), screen().getPixel(576, 320), screen().getPixel(768, 320)};
		assertNotEquals(locked, frame[0]);
		main.halfSecPing();
		for (int i = 0; i < 3; i++) {
			int x = 384 + 192 * i;
			// After a tick only easy, now open, shows a new frame; medium and hard stay locked.
			assertEquals(i > 0, frame[i] == screen().getPixel(x, 320)); // medium and hard still locked
		}
	}

	@Test
	public void backLeadsToSplashThenCloses() {
		launch();
		tap(main.mBPC.splashStartBtnTl, main.mBPC.splashStartBtnBr);
		back();
		assertEquals(MizuGameMetadata.GameState.SPLASH, main.mGM.gState);
		assertFalse(main.isFinishing());
		// A second back, from the splash, finishes the activity.
		back();
		assertTrue(main.isFinishing());
	}
}
