/*
 * Draws one screen of a game in which water is sprayed at fire or smoke on up to three floors,
 * picking the screen from mM.mGM.gState on every onDraw. The constructor turns fixed unscaled
 * positions into screen positions through MizuUtil.centerJustifiedScaler, using mM.centerCoords
 * and mM.windowScale. onResume decodes and scales every bitmap that is null or recycled, and
 * writes the tutorial-button and close-button hit boxes into mM.mBPC. onResume must therefore run
 * before the first draw, and onDestroy recycles and clears the bitmaps. halfSecPing and
 * fullSecPing request redraws, and the draw helpers use the inherited onHalfTick counter to pick
 * animation frames.
 */
package com.soldevio.waltermacine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

//Important: center on mM.centerCoords

public class MizuTopView extends MizuAbstractView
{	
	/**
	 * Unscaled point where the tutorial button is centered on the level-select screen; the
	 * constructor converts it into levelTutorialLoc.
	 */
	private static final int[] LEVEL_TUTORIAL_ABS_LOC = {192,320};
	
	/**
	 * The four fields below are scaled copies of the matching *_ABS_LOC constants, filled once in
	 * the constructor, so they keep the windowScale and centerCoords that were in effect when the
	 * view was built.
	 */
	private int[] goldAwardCountLoc;
	private int[] silverAwardCountLoc;
	private int[] bronzeAwardCountLoc;
	private int[] levelTutorialLoc;
	
	/**
	 * Unscaled center of the medal on the won screen; drawGameWon uses its scaled copy,
	 * gameWonMedalLoc.
	 */
	private static final int[] GAME_WON_MEDAL_ABS_LOC = {250,320};
	
	/**
	 * Unscaled center of the countdown image drawn by drawTimer.
	 */
	private static final int[] TIMER_ABS_LOC = {480,75};
	
	private int[] timerLoc;
	
	/**
	 * Unscaled centers of the fire or smoke animation, one per floor; the third-floor point is
	 * drawn only when difficulty is 3.
	 */
	private static final int[] FIRST_FLOOR_FIRE_SMOKE_ABS_LOC = {792,331};
	private static final int[] SECOND_FLOOR_FIRE_SMOKE_ABS_LOC = {788,228};
	private static final int[] THIRD_FLOOR_FIRE_SMOKE_ABS_LOC = {785,133};
	
	/**
	 * Unscaled centers of the person, the pump image and the water jet, used only while the game
	 * is running.
	 */
	private static final int[] CHAR_ABS_LOC = {376,422};
	private static final int[] MACHINE_ABS_LOC = {420,407};
	private static final int[] WATER_ABS_LOC = {600,240};
	
	private int[] firstFloorFireSmokeLoc;
	private int[] secondFloorFireSmokeLoc;
	private int[] thirdFloorFireSmokeLoc;
	
	private int[] charLoc;
	private int[] machineLoc;
	private int[] waterLoc;
	
	/**
	 * The constant arrays used here are static fields, so they are set when the class is
	 * initialized, before any constructor runs, even though some are declared further down.
	 * Instance fields such as gameWonMedalLoc have no initializer, so assigning them here also
	 * holds.
	 */
	public MizuTopView(MizuMain mM, MizuInteractionManager iM)
	{
		super(mM, iM);
		
		goldAwardCountLoc = MizuUtil.centerJustifiedScaler(GOLD_AWARD_COUNT_ABS_LOC, mM.centerCoords, mM.windowScale);
		silverAwardCountLoc = MizuUtil.centerJustifiedScaler(SILVER_AWARD_COUNT_ABS_LOC, mM.centerCoords, mM.windowScale);
		bronzeAwardCountLoc = MizuUtil.centerJustifiedScaler(BRONZE_AWARD_COUNT_ABS_LOC, mM.centerCoords, mM.windowScale);
		levelTutorialLoc = MizuUtil.centerJustifiedScaler(LEVEL_TUTORIAL_ABS_LOC, mM.centerCoords, mM.windowScale);
		
		gameWonMedalLoc = MizuUtil.centerJustifiedScaler(GAME_WON_MEDAL_ABS_LOC, mM.centerCoords, mM.windowScale);
		
		timerLoc = MizuUtil.centerJustifiedScaler(TIMER_ABS_LOC, mM.centerCoords, mM.windowScale);
		
		firstFloorFireSmokeLoc = MizuUtil.centerJustifiedScaler(FIRST_FLOOR_FIRE_SMOKE_ABS_LOC, mM.centerCoords, mM.windowScale);
		secondFloorFireSmokeLoc = MizuUtil.centerJustifiedScaler(SECOND_FLOOR_FIRE_SMOKE_ABS_LOC, mM.centerCoords, mM.windowScale);
		thirdFloorFireSmokeLoc = MizuUtil.centerJustifiedScaler(THIRD_FLOOR_FIRE_SMOKE_ABS_LOC, mM.centerCoords, mM.windowScale);
		
		charLoc = MizuUtil.centerJustifiedScaler(CHAR_ABS_LOC, mM.centerCoords, mM.windowScale);
		machineLoc = MizuUtil.centerJustifiedScaler(MACHINE_ABS_LOC, mM.centerCoords, mM.windowScale);
		waterLoc = MizuUtil.centerJustifiedScaler(WATER_ABS_LOC, mM.centerCoords, mM.windowScale);
	}
	
	/**
	 * The bitmap fields below stay null until the first onResume, and onDestroy sets them back to
	 * null.
	 */
	private Bitmap levelSelectBoard;
	private Bitmap levelTutorial;
	
	private Bitmap step1;
	private Bitmap step2;
	private Bitmap step3a;
	private Bitmap step3b;
	private Bitmap step4a;
	private Bitmap step4b;
	private Bitmap step5a;
	private Bitmap step5b;
	private Bitmap step6a;
	private Bitmap step6b;
	
	private Bitmap gamePausedBoard;
	
	/**
	 * Unscaled top-left and bottom-right corners of the close button; onResume scales each corner
	 * on its own and stores the pair in mM.mBPC as the button's hit box.
	 */
	private static final int[] X_BUTTON_UNSCALED_TL  = {796,109};
	private static final int[] X_BUTTON_UNSCALED_BR = {874,186};

	private Bitmap gameWonBoard;
	private Bitmap gameWonNoMedalBoard;
	private Bitmap gameLostBoard;
	
	private static final int[] BRONZE_AWARD_COUNT_ABS_LOC = {775,510};

	private static final int[] GOLD_AWARD_COUNT_ABS_LOC = {460,510};
	
	private static final int[] SILVER_AWARD_COUNT_ABS_LOC = {615,510};
	
	private Bitmap goldMedal;
	private Bitmap silverMedal;
	private Bitmap bronzeMedal;
	
	private Bitmap char1;
	private Bitmap char2;
	
	private Bitmap water1;
	private Bitmap water12;
	private Bitmap water2;
	private Bitmap water22;
	private Bitmap water3;
	private Bitmap water32;
	private Bitmap water4;
	private Bitmap water42;
	private Bitmap waterMachine;
	
	private Bitmap smoke1;
	private Bitmap smoke2;
	private Bitmap smoke3;
	private Bitmap smoke4;
	private Bitmap fire1;
	private Bitmap fire2;
	private Bitmap fire3;
	private Bitmap fire4;
	
	protected void onDestroy()
	{
		// Gathers all 38 bitmap fields into one array so that a single MizuUtil.recycleBitmaps
		// call releases their pixel memory.
		Bitmap[] objects = {levelSelectBoard,levelTutorial,step1,step2,step3a,step3b,step4a,step4b,
				step5a,step5b,step6a,step6b,
				gamePausedBoard,
				gameWonBoard,gameWonNoMedalBoard,gameLostBoard,
				goldMedal,silverMedal,bronzeMedal,
				char1,char2,
				water1,water2,water3,water4,water12,water22,water32,water42,
				waterMachine,
				smoke1,smoke2,smoke3,smoke4,fire1,fire2,fire3,fire4};
		MizuUtil.recycleBitmaps(objects);
		
		// Dropping the references after recycling keeps recycled bitmaps out of later draws, and
		// the null checks in onResume will decode fresh copies.
		fire4 = null;
		fire3 = null;
		fire2 = null;
		fire1 = null;
		smoke4 = null;
		smoke3 = null;
		smoke2 = null;
		smoke1 = null;
		
		waterMachine = null;
		
		water42 = null;
		water32 = null;
		water22 = null;
		water12 = null;
		
		water4 = null;
		water3 = null;
		water2 = null;
		water1 = null;
		
		char2 = null;
		char1 = null;
		
		bronzeMedal = null;
		silverMedal = null;
		goldMedal = null;
		
		gameLostBoard = null;
		gameWonNoMedalBoard = null;
		gameWonBoard = null;
		gamePausedBoard = null;
		
		step6b = null;
		step6a = null;
		step5b = null;
		step5a = null;
		
		step4b = null;
		step4a = null;
		
		step3b = null;
		step3a = null;
		
		step2 = null;
		step1 = null;
		
		levelTutorial = null;
		levelSelectBoard = null;
	}
	
	protected void onResume()
	{
		// The parent's resume logic runs before any bitmap is loaded here.
		super.onResume();
		
		Bitmap tempLoad;
		
		// Full-screen boards are sized from a 960x640 layout; for example, a windowScale of 1.5
		// gives 1440x960. The int cast truncates, so 960 x 1.333 gives 1279.
		int cScaleWidth = (int)(960 * mM.windowScale);
		int cScaleHeight = (int)(640 * mM.windowScale);
		
		// Each bitmap is decoded only when it is missing or recycled, so resuming again reuses
		// what is already loaded. Only the scaled bitmap is kept, and the decoded source is
		// recycled straight away, unless the scaling returned it as the scaled bitmap.
		if(levelSelectBoard == null || levelSelectBoard.isRecycled())
		{
			// Decodes with the shared mM.biO options, so every bitmap in this method follows the
			// same decode settings.
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_diff, mM.biO);
			levelSelectBoard = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != levelSelectBoard) tempLoad.recycle();
		}
		
		// The tutorial button image is sized as 200x250 unscaled units.
		cScaleWidth = (int)(200F * mM.windowScale);
		cScaleHeight = (int)(250F * mM.windowScale);
		
		if(levelTutorial == null || levelTutorial.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_tutorial, mM.biO);
			levelTutorial = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != levelTutorial) tempLoad.recycle();
		}
		
		// The hit box is built from the loaded bitmap's actual size, so it matches exactly what
		// drawLevelSelect draws at levelTutorialLoc. The bottom-right corner is the top-left plus
		// the width and height; with a 200x250 bitmap it lies 200 right and 250 down. This is
		// redone on every resume, even when the bitmap is reused.
		mM.mBPC.levelTutorialBtnTl = MizuUtil.drawCoordsForCenteringAtPoint(levelTutorialLoc,levelTutorial.getWidth(),levelTutorial.getHeight());
		mM.mBPC.levelTutorialBtnBr = new int[]{mM.mBPC.levelTutorialBtnTl[0]+levelTutorial.getWidth(),mM.mBPC.levelTutorialBtnTl[1]+levelTutorial.getHeight()};
		
		// The ten tutorial step images are full-screen boards and all share this size.
		cScaleWidth = (int)(960F * mM.windowScale);
		cScaleHeight = (int)(640F * mM.windowScale);
		
		if(step1 == null || step1.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step1, mM.biO);
			step1 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step1) tempLoad.recycle();
		}
		
		if(step2 == null || step2.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step2, mM.biO);
			step2 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step2) tempLoad.recycle();
		}
		
		if(step3a == null || step3a.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step3a, mM.biO);
			step3a = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step3a) tempLoad.recycle();
		}
		
		if(step3b == null || step3b.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step3b, mM.biO);
			step3b = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step3b) tempLoad.recycle();
		}
		
		if(step4a == null || step4a.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step4a, mM.biO);
			step4a = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step4a) tempLoad.recycle();
		}
		
		if(step4b == null || step4b.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step4b, mM.biO);
			step4b = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step4b) tempLoad.recycle();
		}
		
		if(step5a == null || step5a.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step5a, mM.biO);
			step5a = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step5a) tempLoad.recycle();
		}
		
		if(step5b == null || step5b.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step5b, mM.biO);
			step5b = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step5b) tempLoad.recycle();
		}
		
		if(step6a == null || step6a.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step6a, mM.biO);
			step6a = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step6a) tempLoad.recycle();
		}
		
		if(step6b == null || step6b.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_step6b, mM.biO);
			step6b = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != step6b) tempLoad.recycle();
		}

		// The paused, won, no-medal and lost boards use the same full-screen size as the steps.
		cScaleWidth = (int)(960F * mM.windowScale);
		cScaleHeight = (int)(640F * mM.windowScale);
		
		if(gamePausedBoard == null || gamePausedBoard.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_paused, mM.biO);
			gamePausedBoard = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != gamePausedBoard) tempLoad.recycle();
		}
		
		// Because each corner is scaled from the center, the close button's width and height grow
		// with windowScale, for example 78 wide unscaled becomes about 117 at a scale of 1.5.
		mM.mBPC.xButtonTl = MizuUtil.centerJustifiedScaler(X_BUTTON_UNSCALED_TL, mM.centerCoords, mM.windowScale);
		mM.mBPC.xButtonBr = MizuUtil.centerJustifiedScaler(X_BUTTON_UNSCALED_BR, mM.centerCoords, mM.windowScale);
		
		if(gameWonBoard == null || gameWonBoard.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_won, mM.biO);
			gameWonBoard = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != gameWonBoard) tempLoad.recycle();
		}
		
		if(gameWonNoMedalBoard == null || gameWonNoMedalBoard.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_won_no_medal, mM.biO);
			gameWonNoMedalBoard = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != gameWonNoMedalBoard) tempLoad.recycle();
		}
		
		if(gameLostBoard == null || gameLostBoard.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_lost, mM.biO);
			gameLostBoard = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != gameLostBoard) tempLoad.recycle();
		}
		
		// Medals are square, 200 unscaled units a side.
		cScaleWidth = (int)(200F * mM.windowScale);
		cScaleHeight = (int)(200F * mM.windowScale);
		
		if(goldMedal == null || goldMedal.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_gold, mM.biO);
			goldMedal = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != goldMedal) tempLoad.recycle();
		}
		
		if(silverMedal == null || silverMedal.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_silver, mM.biO);
			silverMedal = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != silverMedal) tempLoad.recycle();
		}
		
		if(bronzeMedal == null || bronzeMedal.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_bronze, mM.biO);
			bronzeMedal = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != bronzeMedal) tempLoad.recycle();
		}
		
		// Smoke and fire frames share one 175x100 size, so drawFireSmoke can swap one for the
		// other at the same floor point without moving it.
		cScaleWidth = (int)(175F * mM.windowScale);
		cScaleHeight = (int)(100F * mM.windowScale);
		
		if(smoke1 == null || smoke1.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_smoke_1, mM.biO);
			smoke1 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != smoke1) tempLoad.recycle();
		}
		
		if(smoke2 == null || smoke2.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_smoke_2, mM.biO);
			smoke2 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != smoke2) tempLoad.recycle();
		}

		if(smoke3 == null || smoke3.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_smoke_3, mM.biO);
			smoke3 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != smoke3) tempLoad.recycle();
		}
		
		if(smoke4 == null || smoke4.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_smoke_4, mM.biO);
			smoke4 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != smoke4) tempLoad.recycle();
		}
		
		if(fire1 == null || fire1.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_fire_1, mM.biO);
			fire1 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != fire1) tempLoad.recycle();
		}
		
		if(fire2 == null || fire2.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_fire_2, mM.biO);
			fire2 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != fire2) tempLoad.recycle();
		}
		
		if(fire3 == null || fire3.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_fire_3, mM.biO);
			fire3 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != fire3) tempLoad.recycle();
		}
		
		if(fire4 == null || fire4.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_fire_4, mM.biO);
			fire4 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != fire4) tempLoad.recycle();
		}
		
		// The two frames of the person, each 60x85 unscaled units.
		cScaleWidth = (int)(60F * mM.windowScale);
		cScaleHeight = (int)(85F * mM.windowScale);
		
		if(char1 == null || char1.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_char1, mM.biO);
			char1 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != char1) tempLoad.recycle();
		}
		
		if(char2 == null || char2.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_char2, mM.biO);
			char2 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != char2) tempLoad.recycle();
		}
		
		// The pump image, 66x114 unscaled units.
		cScaleWidth = (int)(66F * mM.windowScale);
		cScaleHeight = (int)(114F * mM.windowScale);
		
		if(waterMachine == null || waterMachine.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_machine, mM.biO);
			waterMachine = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != waterMachine) tempLoad.recycle();
		}

		// Eight jet frames of 349x304 each: two alternating frames for each water state that
		// drawWaterState handles.
		cScaleWidth = (int)(349F * mM.windowScale);
		cScaleHeight = (int)(304F * mM.windowScale);
		
		if(water1 == null || water1.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet1, mM.biO);
			water1 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water1) tempLoad.recycle();
		}
		
		if(water12 == null || water12.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet12, mM.biO);
			water12 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water12) tempLoad.recycle();
		}
		
		if(water2 == null || water2.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet2, mM.biO);
			water2 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water2) tempLoad.recycle();
		}
		
		if(water22 == null || water22.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet22, mM.biO);
			water22 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water22) tempLoad.recycle();
		}
		
		if(water3 == null || water3.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet3, mM.biO);
			water3 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water3) tempLoad.recycle();
		}
		
		if(water32 == null || water32.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet32, mM.biO);
			water32 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water32) tempLoad.recycle();
		}
		
		if(water4 == null || water4.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet4, mM.biO);
			water4 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water4) tempLoad.recycle();
		}
		
		if(water42 == null || water42.isRecycled())
		{
			tempLoad = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_jet42, mM.biO);
			water42 = Bitmap.createScaledBitmap(tempLoad, cScaleWidth, cScaleHeight, true);
			if(tempLoad != water42) tempLoad.recycle();
		}		
	}
	
	public void halfSecPing()
	{
		// The parent's tick handling runs first, before this view decides whether to redraw.
		super.halfSecPing();
		
		// Redraws on the half-second tick only in tutorial stages above 2 or while the game runs.
		// In those cases the drawing changes between ticks: stages 3, 4 and 6 and the running game
		// use onHalfTick, and stage 5 follows iM.handleDownBoth. Stages 1 and 2 show still images.
		if(mM.mGM.tutorialStage > 2 || mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING)
		{
			postInvalidate();
		}
	}
	
	public void fullSecPing()
	{
		super.fullSecPing();
		// Every state is redrawn once a second, which also refreshes the timer and the medal
		// counts.
		postInvalidate();
	}
	
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// A state not listed below draws nothing beyond what super.onDraw drew.
		switch(mM.mGM.gState)
		{
			case LEVEL_SELECT:
				drawLevelSelect(canvas);
				break;
			case TUTORIAL:
				drawTutorial(canvas);
				break;
			case GAME_RUNNING:
				drawGameRunning(canvas);
				break;
			case GAME_PAUSE:
				drawGamePaused(canvas);
				break;
			case GAME_WIN:
				drawGameWon(canvas);
				break;
			case GAME_LOSS:
				drawGameLost(canvas);
				break;
		}
	}
	
	/**
	 * Scaled center of the won-screen medal, set in the constructor.
	 */
	private int[] gameWonMedalLoc;
	
	private void drawLevelSelect(Canvas canvas)
	{
		// The board is drawn first so that the button and the counts appear on top of it.
		MizuUtil.doDrawCenteringAtPoint(canvas, levelSelectBoard, mM.centerCoords);
		
		MizuUtil.doDrawCenteringAtPoint(canvas, levelTutorial, levelTutorialLoc);
		
		Bitmap curNum;
		
		// generateAwardCount returns a new bitmap on every frame. Each one is recycled right after
		// it is drawn, so none is kept between draws and it must not be stored.
		curNum = mM.mTG.generateAwardCount(mM.mGM.numGoldMedal);
		MizuUtil.doDrawCenteringAtPoint(canvas, curNum, goldAwardCountLoc);
		curNum.recycle();
		
		curNum = mM.mTG.generateAwardCount(mM.mGM.numSilverMedal);
		MizuUtil.doDrawCenteringAtPoint(canvas, curNum, silverAwardCountLoc);
		curNum.recycle();
		
		curNum = mM.mTG.generateAwardCount(mM.mGM.numBronzeMedal);
		MizuUtil.doDrawCenteringAtPoint(canvas, curNum, bronzeAwardCountLoc);
		curNum.recycle();
	}
	
	private void drawTutorial(Canvas canvas)
	{
		// Only stages 1 to 6 draw anything. Stages 3, 4 and 6 switch between their a and b images
		// on even and odd onHalfTick, and stage 5 shows step5b only while iM.handleDownBoth is
		// true.
		switch(mM.mGM.tutorialStage)
		{
			case 1:
				MizuUtil.doDrawCenteringAtPoint(canvas, step1, mM.centerCoords);
				break;
			case 2:
				MizuUtil.doDrawCenteringAtPoint(canvas, step2, mM.centerCoords);
				break;
			case 3:
				// For example, onHalfTick 0 or 2 shows step3a, and 1 or 3 shows step3b.
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step3a, mM.centerCoords);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step3b, mM.centerCoords);
				}
				break;
			case 4:
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step4a, mM.centerCoords);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step4b, mM.centerCoords);
				}
				break;
			case 5:
				if(!iM.handleDownBoth)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step5a, mM.centerCoords);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step5b, mM.centerCoords);
				}
				break;
			case 6:
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step6a, mM.centerCoords);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, step6b, mM.centerCoords);
				}
				break;
		}
	}
	
	private void drawGameRunning(Canvas canvas)
	{
		// Nothing of the running scene is drawn while handleDownBoth is false. The call order sets
		// the layering: fire or smoke at the back, then the water jet, the pump, the person, and
		// the timer last, on top.
		if(iM.handleDownBoth)
		{
			drawFireSmoke(canvas);
			drawWaterState(canvas);//actual jet of water
			
			drawMachine(canvas);//water pump
			drawPerson(canvas);
			
			drawTimer(canvas);
		}
	}
	
	private void drawFireSmoke(Canvas canvas)
	{
		Bitmap fireFrame;
		Bitmap smokeFrame;
		// onHalfTick values 1, 2 and 3 pick frames 2, 3 and 4, and any other value, including 0,
		// picks frame 1. This switch has no modulo, so onHalfTick 5 would also give frame 1.
		switch(onHalfTick)
		{
			case 1:
				fireFrame = fire2;
				smokeFrame = smoke2;
				break;
			case 2:
				fireFrame = fire3;
				smokeFrame = smoke3;
				break;
			case 3:
				fireFrame = fire4;
				smokeFrame = smoke4;
				break;
			default:
				fireFrame = fire1;
				smokeFrame = smoke1;
				break;
		}
		// A floor1Fire above zero shows the fire frame; zero or less shows smoke at the same
		// point.
		if(mM.mGM.floor1Fire > 0)
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, fireFrame, firstFloorFireSmokeLoc);
		}
		else
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, smokeFrame, firstFloorFireSmokeLoc);
		}
		
		// Floor 2 runs one frame ahead of floor 1 so the floors do not animate in step. For
		// example, onHalfTick 1 gives frame 2 on floor 1 and (1+1)%4 = 2, frame 3, on floor 2.
		switch((onHalfTick+1)%4)
		{
			case 1:
				fireFrame = fire2;
				smokeFrame = smoke2;
				break;
			case 2:
				fireFrame = fire3;
				smokeFrame = smoke3;
				break;
			case 3:
				fireFrame = fire4;
				smokeFrame = smoke4;
				break;
			default:
				fireFrame = fire1;
				smokeFrame = smoke1;
				break;
		}
		if(mM.mGM.floor2Fire > 0)
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, fireFrame, secondFloorFireSmokeLoc);
		}
		else
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, smokeFrame, secondFloorFireSmokeLoc);
		}
		
		// The third floor exists only at difficulty 3. It runs two frames ahead of floor 1:
		// onHalfTick 1 gives (1+2)%4 = 3, which is frame 4.
		if(mM.mGM.difficulty == 3)
		{
			switch((onHalfTick+2)%4)
			{
				case 1:
					fireFrame = fire2;
					smokeFrame = smoke2;
					break;
				case 2:
					fireFrame = fire3;
					smokeFrame = smoke3;
					break;
				case 3:
					fireFrame = fire4;
					smokeFrame = smoke4;
					break;
				default:
					fireFrame = fire1;
					smokeFrame = smoke1;
					break;
			}
			if(mM.mGM.floor3Fire > 0)
			{
				MizuUtil.doDrawCenteringAtPoint(canvas, fireFrame, thirdFloorFireSmokeLoc);
			}
			else
			{
				MizuUtil.doDrawCenteringAtPoint(canvas, smokeFrame, thirdFloorFireSmokeLoc);
			}
		}
	}
	
	private void drawWaterState(Canvas canvas)
	{
		// Each water state picks one pair of jet frames: THREE uses water4 and water42, TWO uses
		// water3 and water32, ONE uses water2 and water22, and any other state uses water1 and
		// water12. The even/odd onHalfTick value chooses which frame of the pair is shown.
		switch(mM.mGM.wState)
		{
			case THREE:
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water4, waterLoc);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water42, waterLoc);
				}
				
				break;
			case TWO:
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water3, waterLoc);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water32, waterLoc);
				}
				break;
			case ONE:
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water2, waterLoc);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water22, waterLoc);
				}
				break;
			default:
				if(onHalfTick%2 == 0)
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water1, waterLoc);
				}
				else
				{
					MizuUtil.doDrawCenteringAtPoint(canvas, water12, waterLoc);
				}
				break;
		}
	}
	
	private void drawTimer(Canvas canvas)
	{
		// The timer image is generated from timeLeft on every draw and recycled right after, like
		// the award counts.
		Bitmap curNum = mM.mTG.generateTimer(mM.mGM.timeLeft);
		MizuUtil.doDrawCenteringAtPoint(canvas, curNum, timerLoc);
		curNum.recycle();
	}
	
	private void drawPerson(Canvas canvas)
	{
		// The person switches between two frames on even and odd onHalfTick.
		if(onHalfTick%2 == 0)
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, char1, charLoc);
		}
		else
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, char2, charLoc);
		}
	}
	
	private void drawMachine(Canvas canvas)
	{
		MizuUtil.doDrawCenteringAtPoint(canvas, waterMachine, machineLoc);
	}
	
	private void drawGamePaused(Canvas canvas)
	{
		MizuUtil.doDrawCenteringAtPoint(canvas, gamePausedBoard, mM.centerCoords);
	}
	
	private void drawGameWon(Canvas canvas)
	{
		// A win with timeLeft of 5 or more shows the medal board, and a win with 4 or less shows
		// the board without a medal. The medal follows difficulty: 2 gives silver, 3 gives gold,
		// and any other value, such as 1, gives bronze.
		if(mM.mGM.timeLeft >= 5)
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, gameWonBoard, mM.centerCoords);
			
			Bitmap drawMedal;

			switch(mM.mGM.difficulty)
			{
				case 2:
					drawMedal = silverMedal;
					break;
				case 3:
					drawMedal = goldMedal;
					break;
	
				default:
					drawMedal = bronzeMedal;
					break;
			}
			
			MizuUtil.doDrawCenteringAtPoint(canvas, drawMedal, gameWonMedalLoc);
		}
		else
		{
			MizuUtil.doDrawCenteringAtPoint(canvas, gameWonNoMedalBoard, mM.centerCoords);
		}
	}
	
	private void drawGameLost(Canvas canvas)
	{
		MizuUtil.doDrawCenteringAtPoint(canvas, gameLostBoard, mM.centerCoords);
	}	
}
