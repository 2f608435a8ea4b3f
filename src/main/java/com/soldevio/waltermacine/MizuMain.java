package com.soldevio.waltermacine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MizuMain extends Activity {

	// library objects
	protected BitmapFactory.Options biO;
	protected MizuGameMetadata mGM;
	protected MizuButtonPressChecker mBPC;
	protected MizuTextGenerator mTG;

	// view objects
	protected MizuBackgroundView mBV; // lowest
	protected MizuMidView mMV; // mid
	protected MizuTopView mTV; // top
	protected MizuOverlayView mOV; // highest

	// view overlays
	private FrameLayout fL;
	private FrameLayout.LayoutParams fLP;

	// interaction handler
	private MizuInteractionManager iM;

	// timer thread
	protected MizuLoopThread mLT;
	
	// sound player
	protected static MizuSoundManager mSM;

	// window focus
	protected boolean hasFocus;

	// screen constants
	protected int windowX;
	protected int windowY;
	protected float windowScale;
	protected int[] centerCoords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// general initialization
		biO = new BitmapFactory.Options();
		biO.inDither = true;
		mTG = new MizuTextGenerator(this);
		mGM = new MizuGameMetadata(this);
		mGM.onResume(); // load the saved state before the first onPause saves over it
		mGM.gState = MizuGameMetadata.GameState.SPLASH;
		mGM.wState = MizuGameMetadata.WaterState.GROUND;
		
		/* window setup
		 * 
		 * sets width and height to a 960x640 aspect ratio
		 * that fits the screen.
		 */
		
		// get window dimensions
		windowX = getWindowManager().getDefaultDisplay().getWidth();
		windowY = getWindowManager().getDefaultDisplay().getHeight();

		// follow correct aspect ratios
		if(MizuUtil.isScreenWider(windowX,windowY,960.0F,640.0F)){
			windowX = (int)(windowY*1.5F);
		}else{
			windowY = (int)(windowX*0.6666667F);
		}
		windowScale = windowY/640.0F;
		centerCoords = new int[]{windowX/2,windowY/2};
		
		// button press checker
		mBPC = new MizuButtonPressChecker();

		// initialize interaction manager
		iM = new MizuInteractionManager(this);
		
		/*
		 * view initialization
		 * 
		 * creates the layered views that hold all the graphics
		 */
		
		// view setup
		mOV = new MizuOverlayView(this,iM); // overlay view
		mOV.setZOrderOnTop(true);
		mTV = new MizuTopView(this,iM); // top view
		mTV.setZOrderOnTop(true);
		mMV = new MizuMidView(this,iM); // evolving bg
		mMV.setZOrderOnTop(true);
		mBV = new MizuBackgroundView(this); // static bg
		
		// frame layer
		fL = new FrameLayout(this);
		fL.setBackgroundColor(Color.BLACK);
		fLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// populate frame layer
		fL.addView(mBV);
		fL.addView(mMV);
		fL.addView(mTV);
		fL.addView(mOV);
		
		// start sound player
		mSM = new MizuSoundManager(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		iM.onPause();
		mGM.onPause();
		mSM.onPause();
		
		// stop threads
		mLT = null;

		// stop views
		mOV.onPause();
		mTV.onPause();
		mMV.onPause();
		mBV.onPause();
		
		// replace content view with loading display
		setContentView(R.layout.all_loading);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOV.onDestroy();
		mTV.onDestroy();
		mMV.onDestroy();
		mBV.onDestroy();
		mTG.onDestroy();
	}

	@Override
	public synchronized void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		hasFocus = focus;
		// update sound playback for the new focus state
		mSM.playSoundsAsNecessary();
	}
	
	/**
	 * While false, a resume only opens MizuLoading and shows the loading layout. When true, the
	 * game resumes and the flag is cleared, so the next resume goes through the loader again.
	 */
	protected static boolean calledFromLoader = false;

	@Override
	protected void onResume() {
		super.onResume();

		// use the loading screen
		if (!calledFromLoader) {
			Intent i = new Intent(getApplicationContext(),
					MizuLoading.class);
			startActivity(i);

			setContentView(R.layout.all_loading);
		} else {
			// app loaded, continue with normal operation
			mGM.onResume();
			iM.onResume();
			mSM.onResume();
			System.gc();
			mOV.onResume();System.gc();
			mTV.onResume();System.gc();
			mMV.onResume();System.gc();
			mBV.onResume();System.gc();
			mTG.onResume();
			resetAllViews();
			// restore content view to game view
			setContentView(fL, fLP);
			// app is loaded in its entirety
			restartTimerThread();
			calledFromLoader = false;

			mSM.playSoundsAsNecessary();
		}
	}

	@Override
	public void onBackPressed() {
		switch(mGM.gState){
		case LEVEL_SELECT:
			mGM.gState = MizuGameMetadata.GameState.SPLASH;
			resetActiveViews();
			mSM.playSoundsAsNecessary();
			break;
		case TUTORIAL:
			// Leaving stage 5 clears the handle state. Backing out of stage 1 leaves the stage at
			// 0 and returns to level select.
			if(mGM.tutorialStage > 1){
				if(mGM.tutorialStage == 5)
					iM.resetHandle();
				mGM.tutorialStage--;
			}else{
				mGM.tutorialStage--;
				mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
				iM.mSensorManager.unregisterListener(iM);
			}
			resetDynamicViews();
			mSM.playSoundsAsNecessary();
			break;
		case GAME_RUNNING:
			// do nothing
			break;
		case GAME_WIN:
		case GAME_LOSS:
			mGM.gState = MizuGameMetadata.GameState.LEVEL_SELECT;
			resetDynamicViews();
			mSM.playSoundsAsNecessary();
			break;
		case GAME_PAUSE:
			// Re-registers the sensor the same way the X button does.
			mGM.gState = MizuGameMetadata.GameState.GAME_RUNNING;
			iM.mSensorManager.registerListener(iM, iM.mAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
			resetActiveViews();
			mSM.playSoundsAsNecessary();
			break;
		default:
			finish();
			break;
		}
	}

	// reset all views
	protected void resetAllViews() {
		mBV.postInvalidate();
		mMV.postInvalidate();
		mTV.postInvalidate();
		mOV.postInvalidate();
	}
	
	// reset active views
	protected void resetActiveViews() {
		mMV.postInvalidate();
		mTV.postInvalidate();
		mOV.postInvalidate();
	}

	protected void resetDynamicViews() {
		mTV.postInvalidate();
		mOV.postInvalidate();
	}
	
	// half second ping, received every half second
	protected void halfSecPing(){
		// ping views
		mBV.halfSecPing();
		mMV.halfSecPing();
		mTV.halfSecPing();
		mOV.halfSecPing();
		
		// regen fire in game if necessary
		if (mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING) {
			if(mGM.waterFire()){
				mOV.postInvalidate();
				mSM.playNoise();
			}
			// Checked every half second. A medal is given only with at least 5 seconds left.
			// Difficulty 1 or any unknown value gives bronze.
			if (mGM.waterPoints >= mGM.waterPointsNeeded){
				// calculate number of medals earned
				if(mGM.timeLeft>=5){
					switch(mGM.difficulty){
					case 2:
						mGM.numSilverMedal++;
						break;
					case 3:
						mGM.numGoldMedal++;
						break;
					case 1:
					default:
						mGM.numBronzeMedal++;
						break;
					}
				}
				// send win response
				mGM.gState = MizuGameMetadata.GameState.GAME_WIN;
				iM.resetHandle();
				iM.mSensorManager.unregisterListener(iM);
				// The block keeps a touch still in progress from dismissing the result screen.
				iM.buttonBlock();
				resetActiveViews();
				mSM.playSoundsAsNecessary();
			}
		}
	}
	
	// full second ping, received every second
	protected void fullSecPing(){
		// ping views
		mBV.fullSecPing();
		mMV.fullSecPing();
		mTV.fullSecPing();
		mOV.fullSecPing();
		
		// trigger game end if necessary
		if (mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING){
			// Time runs down only while points are short. At 0 or below the game is lost,
			// otherwise the fire regenerates once a second.
			if (mGM.waterPoints < mGM.waterPointsNeeded){
				mGM.timeLeft--;
				if(mGM.timeLeft<=0){
					mGM.gState = MizuGameMetadata.GameState.GAME_LOSS;
					iM.resetHandle();
					iM.mSensorManager.unregisterListener(iM);
					iM.buttonBlock();
					resetActiveViews();
					mSM.playSoundsAsNecessary();
				}else{
					mGM.regenFire();
				}
			}
		}
	}

	// start up the main timer thread
	protected void restartTimerThread() {
		mLT = new MizuLoopThread(this);
		mLT.start();
	}
}
