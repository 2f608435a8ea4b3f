/*
 * Base class that hosts MizuMain under Robolectric in a 960x640 window and acts as the player.
 * setUpHost installs the fake media info, records every player and adds an accelerometer before
 * any activity exists. launch then creates and starts MizuMain, and comeBack walks it through the
 * MizuLoading round trip. After launch, tests call tap, holdBoth, shake and back, and read
 * playing(), screen() and accelerometerListened(). Every input helper idles the main looper
 * afterwards, so posted work has run before a test asserts.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Robolectric as the game's Android host: launches MizuMain as the launcher does, through
 * MizuLoading and back, feeds the media player and the accelerometer, and plays as a player would.
 * Coordinates are those of the 960x640 layout (windowScale 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MizuHost {
	/**
	 * Set by launch and used by comeBack and by tests to walk the activity lifecycle.
	 */
	protected ActivityController<MizuMain> controller;
	/**
	 * The activity that launch built; a new launch replaces it.
	 */
	protected MizuMain main;
	protected SensorManager sensorManager;
	/** Every player the sound manager has created, in order. */
	protected final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUpHost() {
		// Gives every media source a length of 1000 ms and no preparation delay, so players made
		// from raw resources can prepare and start under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each new player is recorded here for playing() to inspect.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// Robolectric's sensor manager holds no accelerometer until one is added, and reading()
		// and the game both look it up.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Launches MizuMain anew and brings it up with focus. */
	protected MizuMain launch() {
		// Only create and start here; the resume goes through comeBack, which also checks the
		// loading round trip.
		controller = Robolectric.buildActivity(MizuMain.class).create().start();
		main = controller.get();
		comeBack();
		return main;
	}

	/** Launches, opens level select, and starts easy as after the tutorial. */
	protected void startEasy() {
		launch();
		main.mGM.tutorialDone = true;
		tap(main.mBPC.splashStartBtnTl, main.mBPC.splashStartBtnBr);
		tap(main.mBPC.levelEasyBtnTl, main.mBPC.levelEasyBtnBr);
		stopLoop();
	}

	/** Resumes MizuMain as Android does: it opens MizuLoading, pauses, and resumes once that hands back. */
	protected void comeBack() {
		// The first resume makes MizuMain start MizuLoading, and the asserts check that.
		controller.resume().visible();
		Intent loading = shadowOf(main).getNextStartedActivity();
		assertEquals(MizuLoading.class.getName(), loading.getComponent().getClassName());
		// MizuMain pauses as it would while MizuLoading covers it.
		controller.pause();
		// Setting up MizuLoading runs its onCreate, which raises MizuMain's flag and finishes.
		assertTrue(Robolectric.buildActivity(MizuLoading.class, loading).setup().get().isFinishing());
		controller.resume();
		// The second resume sees the flag; the window then gains focus.
		controller.windowFocusChanged(true);
		// Whatever loop the resume started is stopped, so that tests tick the game by hand.
		stopLoop();
	}

	/** Stops the half-second loop, so that a test ticks it itself. */
	protected void stopLoop() {
		MizuLoopThread loop = main.mLT;
		// mLT is cleared before the join, so the join waits on a thread that the activity no
		// longer refers to; when mLT is null there is nothing to wait for.
		main.mLT = null;
		if (loop != null) {
			try {
				loop.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the loop or the lifecycle posted to the main looper.
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void touch(int action, float x, float y) {
		// A single pointer at (x, y), with down and event time 0 and no meta state; recycle hands
		// the event back to the pool.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		main.mOV.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** A finger put down and lifted at (x, y). */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps at the centre of a hit box. */
	protected void tap(int[] tl, int[] br) {
		// For example tl (334, 406) and br (626, 554) give the point (480, 480).
		tap((tl[0] + br[0]) / 2f, (tl[1] + br[1]) / 2f);
	}

	/** A second finger, pointer 1, going down or up at (x, y) while pointer 0 stays at (x0, y0). */
	protected void secondFinger(int action, float x0, float y0, float x, float y) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x;
		coords[1].y = y;
		// OR-ing the pointer index into the action makes the down or up refer to pointer 1, the
		// second finger; the remaining arguments are zero meta and button state, a precision of 1
		// on each axis, and zero device, edge flags, source and flags.
		MotionEvent e = MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		main.mOV.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Both halves of the screen held, left finger first. */
	protected void holdBoth() {
		// x 100 and x 860 lie in the left and right halves of the 960-wide layout.
		touch(MotionEvent.ACTION_DOWN, 100, 320);
		secondFinger(MotionEvent.ACTION_POINTER_DOWN, 100, 320, 860, 320);
	}

	protected void releaseBoth() {
		// Lifts the fingers in the reverse order of holdBoth.
		secondFinger(MotionEvent.ACTION_POINTER_UP, 100, 320, 860, 320);
		touch(MotionEvent.ACTION_UP, 100, 320);
	}

	/**
	 * n accelerometer readings whose z swings between +20 and -20, the last one down. From a fresh
	 * buffer (all zero, counted as up) they make exactly n sign changes.
	 */
	protected void shake(int n) {
		for (int i = 0; i < n; i++) {
			// For n = 3, (3 - i) % 2 gives 1, 0, 1, so the readings are -20, 20, -20: starting
			// from up, that is three changes, ending down.
			reading((n - i) % 2 == 1 ? -20 : 20);
		}
	}

	protected void reading(float z) {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[]{0, 0, z}).setTimestamp(1).build());
		idle();
	}

	protected boolean accelerometerListened() {
		// The accelerometer counts as listened only while the interaction manager iM is
		// registered.
		return shadowOf(sensorManager).hasListener(main.mOV.iM);
	}

	/** Waits out the one-second button block set after a shake or a result. */
	protected void waitButtonBlock() {
		try {
			// 1500 ms covers the one-second block with some room to spare.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The raw sound resources now playing. */
	protected List<Integer> playing() {
		List<Integer> ids = new ArrayList<>();
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				// The source resource id is what tests compare against R.raw values.
				ids.add(p.getSourceResId());
			}
		}
		return ids;
	}

	protected void back() {
		// Calls the activity's back handling directly, then runs what it posted.
		main.onBackPressed();
		idle();
	}

	/** The whole screen, every layer, as the window draws it. */
	protected Bitmap screen() {
		idle();
		View decor = main.getWindow().getDecorView();
		// Sized to the decor view, and drawing the decor renders every view of the window.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		return b;
	}
}
