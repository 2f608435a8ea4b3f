/*
 * Drives a running easy game through the pause board. The pause board stops the accelerometer;
 * back or the X button resume play, and the blackboard button quits to level select. The music and
 * sound toggles on the board switch their tracks off and on, and pausing the activity silences
 * everything.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

/** The pause board, and the sound and music that follow the game and its toggles. */
public class MizuPauseTest extends MizuHost {

	private void pause() {
		tap(main.mBPC.pauseButtonTl, main.mBPC.pauseButtonBr);
	}

	@Test
	public void pauseBoardResumesAndQuits() {
		startEasy();
		// A pixel of the running game, compared once the board covers it.
		int running = screen().getPixel(480, 200);
		pause();
		assertEquals(MizuGameMetadata.GameState.GAME_PAUSE, main.mGM.gState);
		assertFalse(accelerometerListened());
		assertNotEquals(running, screen().getPixel(480, 200));
		// (860, 250) lies just below the X button, so the tap is not a resume.
		tap(860, 250); // below the X button
		assertEquals(MizuGameMetadata.GameState.GAME_PAUSE, main.mGM.gState);

		// On the pause board, back resumes play just as X does.
		back();
		assertEquals(MizuGameMetadata.GameState.GAME_RUNNING, main.mGM.gState);
		assertTrue(accelerometerListened());
		pause();
		tap(main.mBPC.xButtonTl, main.mBPC.xButtonBr);
		assertEquals(MizuGameMetadata.GameState.GAME_RUNNING, main.mGM.gState);
		assertTrue(accelerometerListened());
		pause();
		// The blackboard button leaves the level for level select.
		tap(main.mBPC.blackboardButtonTl, main.mBPC.blackboardButtonBr);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
	}

	@Test
	public void soundAndMusicFollowTheGameAndToggles() {
		startEasy();
		// In play, battle4 is the music while fire and river are the sounds.
		assertEquals(new HashSet<>(Arrays.asList(R.raw.battle4, R.raw.fire, R.raw.river)), new HashSet<>(playing()));
		pause();
		// Pausing keeps the music and stops the game sounds.
		assertEquals(Arrays.asList(R.raw.battle4), playing());

		// (225, 370) lies on the music toggle's tick, and (225, 250) below on the sound toggle's.
		int ticked = screen().getPixel(225, 370);
		tap(main.mBPC.musicToggleTl, main.mBPC.musicToggleBr);
		assertFalse(main.mGM.playMusic);
		assertNotEquals(ticked, screen().getPixel(225, 370));
		assertEquals(Collections.emptyList(), playing());
		tap(main.mBPC.soundToggleTl, main.mBPC.soundToggleBr);
		assertFalse(main.mGM.playSound);
		assertNotEquals(ticked, screen().getPixel(225, 250));
		assertEquals(Collections.emptyList(), playing());
		tap(main.mBPC.soundToggleTl, main.mBPC.soundToggleBr);
		assertTrue(main.mGM.playSound);
		// Turning sound back on while paused starts the noise sound.
		assertEquals(Arrays.asList(R.raw.noise), playing());

		tap(main.mBPC.xButtonTl, main.mBPC.xButtonBr);
		// Resuming starts fire and river again, but not battle4, since music is off.
		assertEquals(new HashSet<>(Arrays.asList(R.raw.noise, R.raw.fire, R.raw.river)), new HashSet<>(playing()));
		// Pausing the activity silences every player.
		controller.pause();
		assertEquals(Collections.emptyList(), playing());
	}
}
