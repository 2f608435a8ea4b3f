/*
 * Plays easy to its ends by setting timeLeft and waterPoints, then ticking once. It checks the win
 * board with and without a medal, the loss board, their sounds and button block, and the return to
 * level select with the updated bronze count.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;

/** The win board with or without its medal, the loss board, and the way back. */
public class MizuResultsTest extends MizuHost {

	private void startAgain() {
		tap(main.mBPC.levelEasyBtnTl, main.mBPC.levelEasyBtnBr);
		stopLoop();
	}

	/** The bronze count on level select, at (775, 510). */
	private Bitmap bronzeCount() {
		// A 60x64 crop centred on (775, 510): 745 + 30 = 775 and 478 + 32 = 510.
		return Bitmap.createBitmap(screen(), 745, 478, 60, 64);
	}

	@Test
	public void resultBoardsReturnToLevelSelect() {
		startEasy();
		main.mGM.timeLeft = 4;
		// 30 points reach easy's target, so the next tick wins.
		main.mGM.waterPoints = 30;
		main.halfSecPing();
		assertEquals(MizuGameMetadata.GameState.GAME_WIN, main.mGM.gState);
		// A win with 4 seconds left earns no medal, while 5 seconds left earns a bronze below.
		assertEquals(0, main.mGM.numBronzeMedal);
		assertFalse(accelerometerListened());
		assertTrue(playing().contains(R.raw.victory1));
		assertFalse(playing().contains(R.raw.battle4));
		// (250, 320) is where the win board shows a medal, sampled while there is none.
		int noMedal = screen().getPixel(250, 320);
		back();
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		Bitmap noBronze = bronzeCount();
		// The block set by the win must pass before easy can be tapped again.
		waitButtonBlock();

		startAgain();
		main.mGM.timeLeft = 5;
		main.mGM.waterPoints = 30;
		main.halfSecPing();
		assertEquals(1, main.mGM.numBronzeMedal);
		assertNotEquals(noMedal, screen().getPixel(250, 320));
		tap(main.mBPC.blackboardButtonTl, main.mBPC.blackboardButtonBr); // blocked for a second
		assertEquals(MizuGameMetadata.GameState.GAME_WIN, main.mGM.gState);
		waitButtonBlock();
		tap(main.mBPC.blackboardButtonTl, main.mBPC.blackboardButtonBr);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		// Back on level select, only the theme plays.
		assertEquals(Arrays.asList(R.raw.theme5), playing());
		// The bronze count drawn has changed from 0 to 1.
		assertFalse(bronzeCount().sameAs(noBronze));

		startAgain();
		main.mGM.timeLeft = 1;
		// The tick takes the timer from 1 to 0 with the target not reached, which is a loss.
		main.fullSecPing();
		assertEquals(MizuGameMetadata.GameState.GAME_LOSS, main.mGM.gState);
		assertTrue(playing().contains(R.raw.gag));
		assertFalse(accelerometerListened());
		assertNotEquals(noMedal, screen().getPixel(480, 200));
		waitButtonBlock();
		tap(main.mBPC.blackboardButtonTl, main.mBPC.blackboardButtonBr);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
	}
}
