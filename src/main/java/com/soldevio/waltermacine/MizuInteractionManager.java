/*
 * Turns touches and accelerometer readings into game-state changes. Each touch is routed by the
 * current game state to a handler that asks mM.mBPC which button was released, then switches
 * state, redraws views, plays sounds and registers or unregisters the accelerometer listener.
 * During play and tutorial stage 5, fingers on the left and right halves of the window are tracked
 * by pointer id. Only while both halves are held do strong vertical readings enter a 50-slot ring
 * buffer. The number of sign flips in that buffer picks the WaterState. While buttonBlocking is
 * set, every touch is ignored.
 */
package com.soldevio.waltermacine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MizuInteractionManager implements SensorEventListener, View.OnTouchListener{

	private MizuMain mM;
	
	// store handle sensor readings here
	private static final int NUM_ACCEL_KEEP = 50;
	/**
	 * Threshold on the magnitude of the gravity-removed z reading; weaker readings are not stored
	 * as new samples.
	 */
	private static final int ACCEL_NOISE = 10;
	/**
	 * Ring buffer of the last NUM_ACCEL_KEEP samples; accelReadingsIndex is the next slot to write
	 * and wraps to 0.
	 */
	private float[] accelReadings;
	private boolean handleDownLeft = false;
	private boolean handleDownRight = false;
	/**
	 * Becomes true when both sides are held, so the views are redrawn only when that changes.
	 */
	protected boolean handleDownBoth = false;
	/**
	 * Running low-pass estimate of the z axis, subtracted from each raw reading.
	 */
	private float gravity = 0;
	private int accelReadingsIndex = 0;
	/**
	 * Set by buttonBlock and cleared by a background thread after a delay.
	 */
	private boolean buttonBlocking = false;
	
	// track the motion of the handle
	private ArrayList<Integer> leftSideMotionIndices;
	/**
	 * Pointer ids down on each half; a side counts as held until its list is empty.
	 */
	private ArrayList<Integer> rightSideMotionIndices;

	// sensor manager objects
	protected SensorManager mSensorManager;
	protected Sensor mAccelerometer;
	
	protected MizuInteractionManager(MizuMain M){
		mM = M;
		leftSideMotionIndices = new ArrayList<Integer>();
		rightSideMotionIndices = new ArrayList<Integer>();
		// The listener is not registered here; that happens on entering the tutorial, a level, or
		// resuming from pause.
		mSensorManager = (SensorManager) M.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		accelReadings = new float[NUM_ACCEL_KEEP];
		for(int i=0;i<NUM_ACCEL_KEEP;i++){
			accelReadings[i] = 0;
		}
	}

	// handle app suspension
	protected void onPause(){
		resetHandle();
		buttonBlocking = false;
		// The listener is registered only in these two states, matching onResume.
		if(mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING ||
				mM.mGM.gState == MizuGameMetadata.GameState.TUTORIAL){
			mSensorManager.unregisterListener(this);
		}
	}
	
	// handle app resumption 
	protected void onResume(){
		// register new listener if conditions apply
		if(mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING ||
				mM.mGM.gState == MizuGameMetadata.GameState.TUTORIAL){
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// update readings
		gravity = 0.9f * gravity + 0.1f * event.values[2];
		float currentRead = event.values[2] - gravity;
		if(handleDownLeft && handleDownRight && Math.abs(currentRead)>=ACCEL_NOISE){
			accelReadings[accelReadingsIndex++] = currentRead;
		}else{
			// Without a strong two-handed reading, the previous sample is repeated, so its sign
			// stays the same and no new flip is counted; from slot 0 the previous slot is 49.
			int lastReadingsIndex = accelReadingsIndex-1;
			if(lastReadingsIndex<0) lastReadingsIndex = NUM_ACCEL_KEEP-1;
			accelReadings[accelReadingsIndex++] = accelReadings[lastReadingsIndex];
		}
		if(accelReadingsIndex>=NUM_ACCEL_KEEP) accelReadingsIndex = 0;
		MizuGameMetadata.WaterState nowState = calculateShakeIntensity();
		
		// tutorial mode handle comprehension 
		if(nowState != MizuGameMetadata.WaterState.GROUND && mM.mGM.tutorialStage==5){
			mM.mGM.tutorialStage++;
			resetHandle();
			mM.mTV.postInvalidate();
			buttonBlock();
			
		// handle normal game
		}else{
			// wState is written only during a running game, and the top view is redrawn only when
			// it changes.
			if(mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING &&
					nowState != mM.mGM.wState){
				mM.mGM.wState = nowState;
				mM.mTV.postInvalidate();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	/**
	 * Walks slots 1 to 49 in array order, counting each change between nonnegative and negative
	 * values, with zero counted as nonnegative. A fully alternating buffer gives 49 flips and
	 * THREE; 6–8 flips give ONE, 9–11 give TWO, 12 or more give THREE.
	 */
	private MizuGameMetadata.WaterState calculateShakeIntensity(){
		int intensity = 0;
		boolean positive = accelReadings[0] >= 0;
		for(int i=1;i<NUM_ACCEL_KEEP;i++){
			if(accelReadings[i] >= 0){
				if(!positive){
					intensity++;
					positive = !positive;
				}
			}else{
				if(positive){
					intensity++;
					positive = !positive;
				}
			}
		}
		
		if(intensity >= 12)
			return MizuGameMetadata.WaterState.THREE;
		if(intensity >= 9)
			return MizuGameMetadata.WaterState.TWO;
		if(intensity >= 6)
			return MizuGameMetadata.WaterState.ONE;
		return MizuGameMetadata.WaterState.GROUND;
	}
	
	protected void buttonBlock(){
		buttonBlock(1000);
	}
	
	/**
	 * A call made while a block is already active does nothing and does not extend it; an
	 * interrupt ends the block early.
	 */
	protected synchronized void buttonBlock(final int millis){
		if(!buttonBlocking){
			buttonBlocking = true;
			Thread tmp = new Thread(){
				@Override
				public void run(){
					try{
						Thread.sleep(millis);
					}catch(InterruptedException e){}
					buttonBlocking = false;
				}
			};
			tmp.start();
		}
	}
	
	@Override
	public synchronized boolean onTouch(View V, MotionEvent E){
		if(!buttonBlocking){
			switch (mM.mGM.gState){
			case LEVEL_SELECT:
				levelSelectOnTouch(E);
				break;
			case TUTORIAL:
				tutorialOnTouch(E);
				break;
			case GAME_RUNNING:
				gameRunningOnTouch(E);
				break;
			case GAME_PAUSE:
				gamePauseOnTouch(E);
				break;
			case GAME_WIN:
				gameWinOnTouch(E);
				break;
			case GAME_LOSS:
				gameLossOnTouch(E);
				break;
			case SPLASH:
			default:
				splashOnTouch(E);
			}
		}
		return true;
	}
	
	private boolean considerButtonPress(MotionEvent E){
		// Buttons act only when a finger is lifted, whether it is the first pointer or an extra
		// one.
		return MizuUtil.isAnEventOfTypes(E.getActionMasked(),
				MotionEvent.ACTION_UP,
				MotionEvent.ACTION_POINTER_UP);
	}
	
	private void splashOnTouch(MotionEvent E){
		if(considerButtonPress(E) &&
				mM.mBPC.splashStartButtonPressed(E)){
			mM.mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
			mM.resetActiveViews();
			mM.mSM.playSoundsAsNecessary();
		}
	}
	
	private void levelSelectOnTouch(MotionEvent E){
		if(considerButtonPress(E)){
			int result = mM.mBPC.levelSelectButtonPressed(E);
			// Results 0–3 pick the tutorial, easy, medium or hard; any other result does nothing.
			// Easy needs the tutorial done, medium 5 bronze medals and hard 15 silver medals.
			switch(result){
			case 0: // go to tutorial
				mM.mGM.gState = MizuGameMetadata.GameState.TUTORIAL;
				mM.mGM.tutorialStage = 1;
				resetHandle();
				mM.resetDynamicViews();
				mM.mSM.playSoundsAsNecessary();
				mSensorManager.registerListener(this, mAccelerometer,
						SensorManager.SENSOR_DELAY_GAME);
				break;
			case 1: // easy,
				if(mM.mGM.tutorialDone){
					mM.mGM.initStageVars(1);
					resetHandle();
					mM.restartTimerThread();
					mM.resetActiveViews();
					mM.mSM.playSoundsAsNecessary();
					mSensorManager.registerListener(this, mAccelerometer,
							SensorManager.SENSOR_DELAY_GAME);
				}
				break;
			case 2: // med
				if(mM.mGM.numBronzeMedal >= 5){
					mM.mGM.initStageVars(2);
					resetHandle();
					mM.restartTimerThread();
					mM.resetActiveViews();
					mM.mSM.playSoundsAsNecessary();
					mSensorManager.registerListener(this, mAccelerometer,
							SensorManager.SENSOR_DELAY_GAME);
				}
				break;
			case 3: // hard
				if(mM.mGM.numSilverMedal >= 15){
					mM.mGM.initStageVars(3);
					resetHandle();
					mM.restartTimerThread();
					mM.resetActiveViews();
					mM.mSM.playSoundsAsNecessary();
					mSensorManager.registerListener(this, mAccelerometer,
							SensorManager.SENSOR_DELAY_GAME);
				}
				break;
			}
		}
	}
	
	private void tutorialOnTouch(MotionEvent E){
		// Stage 5 is the shake stage, where touches drive handle tracking; other stages advance on
		// a blackboard press, and stage 6 ends the tutorial.
		if(mM.mGM.tutorialStage != 5){
			if(considerButtonPress(E) &&
					mM.mBPC.blackboardButtonPressed(E)){
				// handle last stage of tutorial, return to level select
				if(mM.mGM.tutorialStage == 6){
					mM.mGM.tutorialDone = true;
					mM.mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
					mM.resetDynamicViews();
					mM.mSM.playSoundsAsNecessary();
					mSensorManager.unregisterListener(this);
				}else{
					mM.mGM.tutorialStage++;
					mM.mTV.postInvalidate();
				}
			}
		}else{
			holdHandleTouchProcess(E);
		}
	}
	
	private void gameRunningOnTouch(MotionEvent E){
		// A release on the pause button pauses and clears the handle; every other event goes to
		// handle tracking.
		if(considerButtonPress(E) &&
				mM.mBPC.pauseButtonPressed(E)){
			mM.mGM.gState = MizuGameMetadata.GameState.GAME_PAUSE;
			mM.resetActiveViews();
			resetHandle();
			mM.mSM.playSoundsAsNecessary();
			mSensorManager.unregisterListener(this);
		}else{
			holdHandleTouchProcess(E);
		}
	}
	
	private void holdHandleTouchProcess(MotionEvent E){
		// The pointer comes from getActionIndex, so for a MOVE event this is the first pointer,
		// and MOVE events change no state here.
		Integer eventInd = new Integer(E.getPointerId(E.getActionIndex()));
		float eventX = E.getX(E.getActionIndex());
		int[] upTypes = new int[]{
				MotionEvent.ACTION_UP,
				MotionEvent.ACTION_POINTER_UP,
				MotionEvent.ACTION_CANCEL};
		if(MizuUtil.isAnEventOfTypes(E.getActionMasked(),
				MotionEvent.ACTION_DOWN,
				MotionEvent.ACTION_POINTER_DOWN)){
			// Side is chosen by x against half the width, e.g. windowX 960 and x 500 put the
			// finger on the right.
			if(eventX < mM.windowX/2){
				handleDownLeft = true;
				if(!leftSideMotionIndices.contains(eventInd))
				leftSideMotionIndices.add(eventInd);
			}else{
				handleDownRight = true;
				if(!rightSideMotionIndices.contains(eventInd))
				rightSideMotionIndices.add(eventInd);
			}
		}else if(MizuUtil.isAnEventOfTypes(E.getActionMasked(), upTypes)){
			while(leftSideMotionIndices.remove(eventInd));
			if(leftSideMotionIndices.size()==0){
				boolean oldHandleDownBoth = handleDownBoth;
				handleDownLeft = false;
				handleDownBoth = false;
				if(oldHandleDownBoth){
					mM.resetDynamicViews();
				}
			}
			while(rightSideMotionIndices.remove(eventInd));
			if(rightSideMotionIndices.size()==0){
				boolean oldHandleDownBoth = handleDownBoth;
				handleDownRight = false;
				handleDownBoth = false;
				if(oldHandleDownBoth){
					mM.resetDynamicViews();
				}
			}
		}
		// Fires once per transition into holding both sides, redrawing the views.
		if(handleDownLeft && handleDownRight && !handleDownBoth){
			handleDownBoth = true;
			mM.resetDynamicViews();
		}
	}
	
	/**
	 * Clears tracking, buffer and filter, so stale samples from an earlier hold cannot produce a
	 * shake reading; the water also drops to GROUND.
	 */
	protected synchronized void resetHandle(){
		leftSideMotionIndices.clear();
		rightSideMotionIndices.clear();
		handleDownLeft = false;
		handleDownRight = false;
		handleDownBoth = false;
		for(int i=0;i<NUM_ACCEL_KEEP;i++){
			accelReadings[i] = 0;
		}
		accelReadingsIndex = 0;
		gravity = 0;
		mM.mGM.wState = MizuGameMetadata.WaterState.GROUND;
	}
	
	private void gamePauseOnTouch(MotionEvent E){
		// The blackboard returns to level select without re-registering the sensor, the X resumes
		// the game with the sensor on, and the two toggles flip sound and music.
		if(considerButtonPress(E) &&
				mM.mBPC.blackboardButtonPressed(E)){
			mM.mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
			mM.resetDynamicViews();
			mM.mSM.playSoundsAsNecessary();
		}else if(considerButtonPress(E) &&
				mM.mBPC.xButtonPressed(E)){
			mM.mGM.gState = MizuGameMetadata.GameState.GAME_RUNNING;
			mM.resetActiveViews();
			mM.mSM.playSoundsAsNecessary();
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}else if(considerButtonPress(E) &&
				mM.mBPC.soundTogglePressed(E)){
			mM.mGM.playSound = !mM.mGM.playSound;
			mM.mSM.playNoise();
			mM.mOV.postInvalidate();
		}else if(considerButtonPress(E) &&
				mM.mBPC.musicTogglePressed(E)){
			mM.mGM.playMusic = !mM.mGM.playMusic;
			mM.mSM.playSoundsAsNecessary();
			mM.mOV.postInvalidate();
		}
	}
	
	private void gameWinOnTouch(MotionEvent E){
		// After a win or loss, the blackboard returns to level select; buttonBlock, set when the
		// game ends, holds this off for a second.
		if(considerButtonPress(E) &&
				mM.mBPC.blackboardButtonPressed(E)){
			mM.mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
			mM.resetDynamicViews();
			mM.mSM.playSoundsAsNecessary();
		}
	}
	
	private void gameLossOnTouch(MotionEvent E){
		if(considerButtonPress(E) &&
				mM.mBPC.blackboardButtonPressed(E)){
			mM.mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
			mM.resetDynamicViews();
			mM.mSM.playSoundsAsNecessary();
		}
	}
}
