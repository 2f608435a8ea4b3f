/*
 * Holds the game's session state and settings and saves them to the SharedPreferences file
 * "MizuPrefs". onPause writes every field, turning a running game into a paused one first, and
 * onResume reads them back with defaults. initStageVars sets the timer and target for a
 * difficulty, then fills the floors with fire. waterFire lowers the fire on the floor that matches
 * wState and scores a point, and it schedules a refill when that floor reaches zero. regenFire
 * later tops up one due floor, but never beyond what the remaining target allows.
 */
package com.soldevio.waltermacine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MizuGameMetadata {
	/**
	 * This caps a single floor's fire value, and no populate or refill loop raises a floor above
	 * it.
	 */
	private static final int FIRE_MAX_HEALTH = 6;
	/**
	 * Whole seconds between a floor's fire reaching zero and regenFire refilling it.
	 */
	private static final int FIRE_REGEN_SECONDS = 3;
	
	private static final String G_STATE_KEY = "G_STATE_KEY";
	private static final String W_STATE_KEY = "W_STATE_KEY";
	private static final String TIME_LEFT_KEY = "TIME_LEFT_KEY";
	private static final String WATER_POINTS_KEY = "WATER_POINTS_KEY";
	private static final String WATER_POINTS_NEEDED_KEY = "WATER_POINTS_NEEDED_KEY";
	private static final String DIFFICULTY_KEY = "DIFFICULTY_KEY"; // 0 - Tut, 1 - easy, 2 - medium, 3 - hard
	private static final String FLOOR_1_FIRE_KEY = "FLOOR_1_FIRE_KEY";
	private static final String FLOOR_2_FIRE_KEY = "FLOOR_2_FIRE_KEY";
	private static final String FLOOR_3_FIRE_KEY = "FLOOR_3_FIRE_KEY";
	private static final String REGEN_FLOOR_1_KEY = "REGEN_FLOOR_1_KEY";
	private static final String REGEN_FLOOR_2_KEY = "REGEN_FLOOR_2_KEY";
	private static final String REGEN_FLOOR_3_KEY = "REGEN_FLOOR_3_KEY";
	
	private static final String TUTORIAL_DONE_KEY = "TUTORIAL_DONE_KEY";
	private static final String TUTORIAL_STAGE_KEY = "TUTORIAL_STAGE_KEY";
	
	private static final String NUM_GOLD_KEY = "NUM_GOLD_KEY";
	private static final String NUM_SILVER_KEY = "NUM_SILVER_KEY";
	private static final String NUM_BRONZE_KEY = "NUM_BRONZE_KEY";
	
	private static final String PLAY_SOUND_KEY = "PLAY_SOUND_KEY";
	private static final String PLAY_MUSIC_KEY = "PLAY_MUSIC_KEY";
	
	protected enum GameState {
		SPLASH, LEVEL_SELECT, TUTORIAL, GAME_RUNNING, GAME_PAUSE, GAME_WIN, GAME_LOSS
	}
	
	protected enum WaterState {
		GROUND, ONE, TWO, THREE
	}
	
	protected int tutorialStage;
	protected boolean tutorialDone;
	protected int timeLeft, difficulty, waterPoints, waterPointsNeeded;
	protected int floor1Fire, floor2Fire, floor3Fire;
	
	/**
	 * The epoch second at which each floor's fire refills. 0 means no refill is pending.
	 */
	private long regenFloor1Sec, regenFloor2Sec, regenFloor3Sec;
	
	protected GameState gState;
	protected WaterState wState;
	
	protected boolean playSound, playMusic;
	protected int numGoldMedal, numSilverMedal, numBronzeMedal;
	
	private MizuMain mM;
	
	protected MizuGameMetadata(MizuMain mizuMain) {
		mM = mizuMain;
	}
	
	/**
	 * Enum.valueOf throws for any string that isn't exactly a constant name, so the stored value
	 * must come from name().
	 */
	private MizuGameMetadata.GameState gStateFromString(String x) {
		return GameState.valueOf(x);
	}
	private MizuGameMetadata.WaterState wStateFromString(String x) {
		return WaterState.valueOf(x);
	}
	
	protected void onPause() {
		// Save state to SharedPreferences
		if (gState == GameState.GAME_RUNNING) {
			// A running game is stored as paused, so after a reload it comes back paused.
			gState = GameState.GAME_PAUSE;
		}
		
		SharedPreferences sharedPref = mM.getSharedPreferences("MizuPrefs", Context.MODE_PRIVATE);
		Editor e = sharedPref.edit();
		
		// gState and wState must be non-null here because name() is called on each of them;
		// onResume is one place that sets them.
		e.putString(G_STATE_KEY, gState.name());
		e.putInt(TUTORIAL_STAGE_KEY, tutorialStage);
		e.putBoolean(TUTORIAL_DONE_KEY, tutorialDone);
		e.putInt(NUM_GOLD_KEY, numGoldMedal);
		e.putInt(NUM_SILVER_KEY, numSilverMedal);
		e.putInt(NUM_BRONZE_KEY, numBronzeMedal);
		
		e.putString(W_STATE_KEY, wState.name());
		e.putInt(TIME_LEFT_KEY, timeLeft);
		e.putInt(WATER_POINTS_KEY, waterPoints);
		e.putInt(WATER_POINTS_NEEDED_KEY, waterPointsNeeded);
		e.putInt(DIFFICULTY_KEY, difficulty);
		
		e.putInt(FLOOR_1_FIRE_KEY, floor1Fire);
		e.putInt(FLOOR_2_FIRE_KEY, floor2Fire);
		e.putInt(FLOOR_3_FIRE_KEY, floor3Fire);
		e.putLong(REGEN_FLOOR_1_KEY, regenFloor1Sec);
		e.putLong(REGEN_FLOOR_2_KEY, regenFloor2Sec);
		e.putLong(REGEN_FLOOR_3_KEY, regenFloor3Sec);
		
		e.putBoolean(PLAY_SOUND_KEY, playSound);
		e.putBoolean(PLAY_MUSIC_KEY, playMusic);
		
		// commit writes synchronously, so the data is stored before onPause returns.
		e.commit();
	}
	
	protected void onResume() {
		// Load state from SharedPreferences
		SharedPreferences sharedPref = mM.getSharedPreferences("MizuPrefs", Context.MODE_PRIVATE);
		
		// These defaults apply when nothing is stored yet: the splash state, the GROUND water
		// state, difficulty 1, zeroed counters, and sound and music on.
		gState = gStateFromString(sharedPref.getString(G_STATE_KEY, GameState.SPLASH.toString()));
		tutorialStage = sharedPref.getInt(TUTORIAL_STAGE_KEY, 0);
		tutorialDone = sharedPref.getBoolean(TUTORIAL_DONE_KEY, false);
		numGoldMedal = sharedPref.getInt(NUM_GOLD_KEY, 0);
		numSilverMedal = sharedPref.getInt(NUM_SILVER_KEY, 0);
		numBronzeMedal = sharedPref.getInt(NUM_BRONZE_KEY, 0);
		
		wState = wStateFromString(sharedPref.getString(W_STATE_KEY, WaterState.GROUND.toString()));
		timeLeft = sharedPref.getInt(TIME_LEFT_KEY, 0);
		waterPoints = sharedPref.getInt(WATER_POINTS_KEY, 0);
		waterPointsNeeded = sharedPref.getInt(WATER_POINTS_NEEDED_KEY, 0);
		difficulty = sharedPref.getInt(DIFFICULTY_KEY, 1);
		
		floor1Fire = sharedPref.getInt(FLOOR_1_FIRE_KEY, 0);
		floor2Fire = sharedPref.getInt(FLOOR_2_FIRE_KEY, 0);
		floor3Fire = sharedPref.getInt(FLOOR_3_FIRE_KEY, 0);
		regenFloor1Sec = sharedPref.getLong(REGEN_FLOOR_1_KEY, 0);
		regenFloor2Sec = sharedPref.getLong(REGEN_FLOOR_2_KEY, 0);
		regenFloor3Sec = sharedPref.getLong(REGEN_FLOOR_3_KEY, 0);
		
		playSound = sharedPref.getBoolean(PLAY_SOUND_KEY, true);
		playMusic = sharedPref.getBoolean(PLAY_MUSIC_KEY, true);
		
	}
	
	/**
	 * Difficulty 2 gives timeLeft 60 and a target of 75. Difficulty 3 gives 90 and 120. Any other
	 * value, tutorial 0 included, gives 30 and 30.
	 */
	protected void initStageVars(int dif) {
		difficulty = dif;
		
		switch (difficulty) {
		case 2:
			timeLeft = 60;
			waterPointsNeeded = 75;
			break;
		case 3:
			timeLeft = 90;
			waterPointsNeeded = 120;
			break;
		default:
			timeLeft = 30;
			waterPointsNeeded = 30;
			break;		
		}
		
		gState = GameState.GAME_RUNNING;
		waterPoints = 0;
		// a fire pending from the last stage must not return in this one
		regenFloor1Sec = regenFloor2Sec = regenFloor3Sec = 0;
		
		// Floors 1 and 2 are not zeroed first, so any fire values they already hold count toward
		// the new target.
		populateFire();
		
	}
	
	protected void populateFire() {
		if (difficulty == 3) { // hard
			populateFires3();
		} else {
			// every other difficulty, tutorial included, uses two floors
			populateFires2();
		}
	}
	
	private void populateFires2() {
		floor3Fire = 0;
		
		// Adds one point at a time, to floor 1 until the cap and then to floor 2. It stops when
		// waterPoints plus fire reaches waterPointsNeeded or both floors hit the cap. For a target
		// of 30 from zero, it stops at 6 and 6 with 18 left.
		while (waterPointsNeeded-(waterPoints+floor1Fire+floor2Fire) > 0) {
			if (floor1Fire < FIRE_MAX_HEALTH) {
				floor1Fire++;
			} else if (floor2Fire < FIRE_MAX_HEALTH) {
				floor2Fire++;
			} else {
				break;
			}
		}
	}
	
	private void populateFires3() {
		// For hard's target of 120 from zero, this stops at 6, 6, 6. The rest of the target can
		// only come from later refills.
		while (waterPointsNeeded-(waterPoints+floor1Fire+floor2Fire+floor3Fire) > 0) {
			if (floor1Fire < FIRE_MAX_HEALTH) {
				floor1Fire++;
			} else if (floor2Fire < FIRE_MAX_HEALTH) {
				floor2Fire++;
			} else if (floor3Fire < FIRE_MAX_HEALTH) {
				floor3Fire++;
			} else {
				break;
			}
		}
	}
	
	protected boolean waterFire() {
		// return true if successfully water the fire, else false
		boolean retVal = false;
		// Only the floor matching wState is hit. GROUND matches no floor, so watering there scores
		// nothing.
		if(wState == WaterState.ONE && floor1Fire > 0) {
			floor1Fire--;
			if (floor1Fire == 0) {
				// If the floor goes out at epoch second 1000, its refill is due at 1003.
				regenFloor1Sec = (System.currentTimeMillis()/1000)+FIRE_REGEN_SECONDS;
			}
			retVal = true;
		} else if (wState == WaterState.TWO && floor2Fire > 0) {
			floor2Fire--;
			if (floor2Fire == 0) {
				regenFloor2Sec = (System.currentTimeMillis()/1000)+FIRE_REGEN_SECONDS;
			}
			retVal = true;
		} else if (wState == WaterState.THREE && floor3Fire > 0) {
			floor3Fire--;
			if (floor3Fire == 0) {
				regenFloor3Sec = (System.currentTimeMillis()/1000)+FIRE_REGEN_SECONDS;
			}
			retVal = true;
		}
		
		if (retVal) {
			// waterPoints rises only on a hit, so it counts successful waterings.
			waterPoints++;
		}
		
		return retVal;
	}
	
	protected void regenFire() {
		long curSec = (System.currentTimeMillis()/1000);
		
		// At most one floor refills per call, checked from floor 3 down, and any other due floor
		// waits for a later call. The timestamp is cleared before refilling so the same refill
		// can't fire twice.
		if (regenFloor3Sec != 0 && regenFloor3Sec <= curSec) {
			regenFloor3Sec = 0;
			regenFireFloor(3);
		} else if (regenFloor2Sec != 0 && regenFloor2Sec <= curSec) {
			regenFloor2Sec = 0;
			regenFireFloor(2);
		} else if (regenFloor1Sec != 0 && regenFloor1Sec <= curSec) {
			regenFloor1Sec = 0;
			regenFireFloor(1);
		}
	}
	
	private void regenFireFloor(int floor) {
		switch (floor) {
		case 1:
			// Adds fire only while the floor is under the cap and points plus all fire stay below
			// the target. For example, with a target of 30, 20 points and fires of 0, 4, 0, there
			// is room for 6 more, so floor 1 rises to 6.
			while (waterPointsNeeded-(waterPoints+floor1Fire+floor2Fire+floor3Fire) > 0 && floor1Fire < FIRE_MAX_HEALTH) {
				floor1Fire++;
			}
			break;
		case 2:
			while (waterPointsNeeded-(waterPoints+floor1Fire+floor2Fire+floor3Fire) > 0 && floor2Fire < FIRE_MAX_HEALTH) {
				floor2Fire++;
			}
			break;
		case 3:
			while (waterPointsNeeded-(waterPoints+floor1Fire+floor2Fire+floor3Fire) > 0 && floor3Fire < FIRE_MAX_HEALTH) {
				floor3Fire++;
			}
			break;
		default:
			break;
		}
	}
}
