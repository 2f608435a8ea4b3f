/*
 * Checks what survives leaving MizuMain. When the activity is stopped, the game and its state are
 * kept and it comes back with a running game paused. When it is destroyed, the progress and
 * settings are saved and a newly launched MizuMain reads them back.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Collections;

import org.junit.Test;

/** Leaving saves the game to "MizuPrefs"; coming back restores it, a running game as paused. */
public class MizuLeaveTest extends MizuHost {

	@Test
	public void leavingMidGameComesBackPaused() {
		startEasy();
		// The hold and the two ticks set the game going and take the timer from 30 to 29.
		holdBoth();
		main.halfSecPing();
		main.fullSecPing();
		assertTrue(accelerometerListened());

		// Stopping releases the accelerometer and stops every sound.
		controller.pause().stop();
		assertFalse(accelerometerListened());
		assertEquals(Collections.emptyList(), playing());

		controller.restart();
		comeBack();
		// The running game comes back paused, keeping its 29 seconds, with the accelerometer off
		// until the X button resumes play.
		assertEquals(MizuGameMetadata.GameState.GAME_PAUSE, main.mGM.gState);
		assertEquals(29, main.mGM.timeLeft);
		assertFalse(accelerometerListened());
		tap(main.mBPC.xButtonTl, main.mBPC.xButtonBr);
		assertEquals(MizuGameMetadata.GameState.GAME_RUNNING, main.mGM.gState);
		assertTrue(accelerometerListened());
	}

	@Test
	public void progressSurvivesANewMizuMain() {
		MizuMain first = launch();
		main.mGM.tutorialDone = true;
		main.mGM.numGoldMedal = 1;
		main.mGM.numSilverMedal = 2;
		main.mGM.numBronzeMedal = 3;
		main.mGM.playMusic = false;
		// Destroying the activity is what saves the values set above.
		controller.pause().stop().destroy();
		// the art that the old activity held is freed: its glyphs are gone, so a count draws blank
		Bitmap count = first.mTG.generateAwardCount(8);
		assertTrue(count.sameAs(Bitmap.createBitmap(count.getWidth(), count.getHeight(), count.getConfig())));

		// A fresh MizuMain returns to the splash with the saved progress.
		launch();
		assertEquals(MizuGameMetadata.GameState.SPLASH, main.mGM.gState);
		assertTrue(main.mGM.tutorialDone);
		assertEquals(1, main.mGM.numGoldMedal);
		assertEquals(2, main.mGM.numSilverMedal);
		assertEquals(3, main.mGM.numBronzeMedal);
		// Sound was never switched off, so it stays on while music stays off.
		assertTrue(main.mGM.playSound);
		assertFalse(main.mGM.playMusic);
		// With music off, the splash theme does not play, unlike on a plain launch.
		assertEquals(Collections.emptyList(), playing());
	}
}
