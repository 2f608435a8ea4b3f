/*
 * Walks the tutorial through its stages. The blackboard button steps forward, back steps back or,
 * from stage 1, leaves, and stage 5 waits for a two-sided hold and a shake. The accelerometer is
 * listened to only while the tutorial is on screen, and finishing sets tutorialDone.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tutorial's six stages, the shake at stage 5, and back stepping through them. */
public class MizuTutorialTest extends MizuHost {

	private void blackboard() {
		tap(main.mBPC.blackboardButtonTl, main.mBPC.blackboardButtonBr);
	}

	@Test
	public void tutorialStepsThroughAndUnlocksEasy() {
		launch();
		tap(main.mBPC.splashStartBtnTl, main.mBPC.splashStartBtnBr);
		tap(main.mBPC.levelTutorialBtnTl, main.mBPC.levelTutorialBtnBr);
		assertEquals(MizuGameMetadata.GameState.TUTORIAL, main.mGM.gState);
		assertEquals(1, main.mGM.tutorialStage);
		assertTrue(accelerometerListened());
		// Back from stage 1 leaves the tutorial and releases the accelerometer.
		back();
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		assertFalse(accelerometerListened());

		tap(main.mBPC.levelTutorialBtnTl, main.mBPC.levelTutorialBtnBr);
		blackboard();
		blackboard();
		// Two blackboard taps take stage 1 to 3.
		assertEquals(3, main.mGM.tutorialStage);
		controller.pause().stop(); // leaving mid-tutorial stops the accelerometer until it comes back
		assertFalse(accelerometerListened());
		controller.restart();
		comeBack();
		assertTrue(accelerometerListened());
		// Back steps one stage down, from 3 to 2.
		back();
		assertEquals(2, main.mGM.tutorialStage);
		blackboard();
		blackboard();
		blackboard();
		assertEquals(5, main.mGM.tutorialStage);

		// stage 5 wants both sides held and a shake: the blackboard and a shake alone do nothing
		blackboard();
		// The blackboard and an unheld shake both leave stage 5 as it is.
		shake(12);
		assertEquals(5, main.mGM.tutorialStage);
		int loose = screen().getPixel(480, 320);
		holdBoth();
		// Holding both sides changes what stage 5 shows.
		assertNotEquals(loose, screen().getPixel(480, 320));
		shake(6);
		// Six changes are enough here to pass stage 5.
		assertEquals(6, main.mGM.tutorialStage);
		// The shake also clears the two-sided hold.
		assertFalse(main.mOV.iM.handleDownBoth);

		blackboard(); // still blocked for a second after the shake
		assertEquals(6, main.mGM.tutorialStage);
		waitButtonBlock();
		blackboard();
		// The blackboard at stage 6 ends the tutorial, which opens easy.
		assertTrue(main.mGM.tutorialDone);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		assertFalse(accelerometerListened());
	}
}
