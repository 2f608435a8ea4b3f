/*
 * Draws the top screen layer, with one picture per game state. In LEVEL_SELECT it shows animated
 * difficulty buttons with lock overlays. In GAME_RUNNING it shows the hold handles, the pause
 * button and the fire and water progress, and in GAME_PAUSE the sound and music checkboxes. The
 * constructor fixes centre points, and onResume attaches iM as the touch listener, decodes each
 * missing bitmap at its scaled size and publishes button hit rectangles into mM.mBPC. onPause
 * detaches the listener, and onDestroy recycles every bitmap. halfSecPing redraws only in
 * LEVEL_SELECT, and the parity of onHalfTick picks which of the two button frames is shown.
 */
package com.soldevio.waltermacine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * The MizuOverlayView is the top-most layer, and draws all overlayed graphics,
 * such as the level selection, the hold handles, the progress bars and the pause settings.
 * 
 * @see MizuMidView
 */
public class MizuOverlayView extends MizuAbstractView {
  
  /** Used when drawing the difficulty selection buttons. */
  private static final int[] LEVEL_EASY_ABS_LOC = {384, 320};
  private static final int[] LEVEL_MEDIUM_ABS_LOC = {576, 320};
  private static final int[] LEVEL_HARD_ABS_LOC = {768, 320};
  
  /** Used when drawing the separate left and right handles. */
  private static final int[] HANDLE_LEFT_ABS_LOC = {97, 320};
  private static final int[] HANDLE_RIGHT_ABS_LOC = {864, 320};
  
  /** Used when drawing the pause button. */
  private static final int[] PAUSE_BUTTON_UNSCALED_TL = {15, 15};
  private static final int[] PAUSE_BUTTON_UNSCALED_BR = {135, 93};
  
  /** The location of the progress count on the screen. */
  private static final int[] PROGRESS_ABS_LOC = {480, 575};
  
  /** The locations of the sound and music settings in the pause screen. */
  private static final int[] SOUND_EFFECTS_SETTING_ABS_LOC = {225, 250};
  private static final int[] MUSIC_SETTING_ABS_LOC = {225, 370};
  
  /** Fire and water progress bars. */
  private Bitmap fireBar;  //* 960x125
  private Bitmap waterBar;  //* 960x125
  private int[] progressLoc;
  
  /** Held-down water blocks. */
  private Bitmap handle; //* 960x640
  private int[] handleLeftLoc;
  private Bitmap handleLeft; //* 195x640
  private int[] handleRightLoc;
  private Bitmap handleRight; //* 195x640
  
  /** Used on the pause screen. */
  private Bitmap checkboxYes; //* 71x75
  private Bitmap checkboxNo; //* 71x75
  
  /** SETTINGS RESOURCES */
  private int[] soundEffectsSettingLoc;
  private int[] musicSettingLoc;
  
  /** LEVEL_SELECT RESOURCES */
  private Bitmap levelEasy; //* 200x250 
  private Bitmap levelEasy2; //* 200x250
  private int[] levelEasyLoc;
  private Bitmap levelMedium;//* 200x250
  private Bitmap levelMedium2;//* 200x250 
  private int[] levelMediumLoc;
  private Bitmap levelHard;//* 200x250 
  private Bitmap levelHard2;//* 200x250 
  private int[] levelHardLoc;
  private Bitmap levelZeroLock; //* 200x250
  private Bitmap levelFirstLock; //* 200x250
  private Bitmap levelSecondLock; //* 200x250
  
  /** Pause button, drawn while the game is running. */
  private Bitmap pauseBtn; //* 135x93
  
  /**
   * Every centre point is mapped once here from design coordinates through mM.centerCoords and
   * mM.windowScale. The full handle image is the exception: it is centred on mM.centerCoords
   * directly when drawn.
   */
  public MizuOverlayView(MizuMain mM, MizuInteractionManager iM) {
    super(mM, iM);
    
    levelEasyLoc = MizuUtil.centerJustifiedScaler(LEVEL_EASY_ABS_LOC, mM.centerCoords, mM.windowScale);
    levelMediumLoc = MizuUtil.centerJustifiedScaler(LEVEL_MEDIUM_ABS_LOC, mM.centerCoords, mM.windowScale);
    levelHardLoc = MizuUtil.centerJustifiedScaler(LEVEL_HARD_ABS_LOC, mM.centerCoords, mM.windowScale);
    
    // This is the centre point for the progress count bitmap drawn in drawFireWaterBars.
    progressLoc = MizuUtil.centerJustifiedScaler(PROGRESS_ABS_LOC, mM.centerCoords, mM.windowScale);
    
    handleLeftLoc = MizuUtil.centerJustifiedScaler(HANDLE_LEFT_ABS_LOC, mM.centerCoords, mM.windowScale);
    handleRightLoc = MizuUtil.centerJustifiedScaler(HANDLE_RIGHT_ABS_LOC, mM.centerCoords, mM.windowScale);
    
    // These two points centre both the checkbox images and their hit rectangles.
    soundEffectsSettingLoc = MizuUtil.centerJustifiedScaler(SOUND_EFFECTS_SETTING_ABS_LOC, mM.centerCoords, mM.windowScale);
    musicSettingLoc = MizuUtil.centerJustifiedScaler(MUSIC_SETTING_ABS_LOC, mM.centerCoords, mM.windowScale);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    
    // Without a listener, iM receives no touches while paused. onResume attaches it again.
    setOnTouchListener(null);
  }

  /**
   * Each of the seventeen bitmap fields is recycled and then nulled, so the null-or-recycled
   * checks in onResume reload them all on the next resume.
   */
  protected void onDestroy() {
    Bitmap[] recycle = { levelEasy,
                         levelMedium,
                         levelHard,
                         levelEasy2,
                         levelMedium2,
                         levelHard2,
                         levelZeroLock,
                         levelFirstLock,
                         levelSecondLock,
                         fireBar,
                         waterBar,
                         handle,
                         handleLeft,
                         handleRight,
                         pauseBtn,
                         checkboxNo,
                         checkboxYes };
    
    MizuUtil.recycleBitmaps(recycle);
    checkboxYes = checkboxNo = pauseBtn = handleRight = handleLeft = handle = waterBar = fireBar = 
        levelSecondLock = levelFirstLock = levelZeroLock = levelHard2 = levelMedium2 = 
            levelEasy2 = levelHard = levelMedium = levelEasy = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // The listener is attached before any decoding.
    setOnTouchListener(iM);
    
    // All difficulty buttons and lock images share the 200 by 250 design size. At windowScale 0.75
    // they become 150 by 187, because 187.5 is truncated.
    int resultWidth = (int) (200 * mM.windowScale);
    int resultHeight = (int) (250 * mM.windowScale);
    
    if(levelEasy == null || levelEasy.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_easy, mM.biO);
      levelEasy = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      // This is the same guard as for every decode below: the raw bitmap is recycled only when
      // createScaledBitmap produced a separate scaled copy.
      if(bmpRaw != levelEasy) bmpRaw.recycle();
    }
    
    if(levelEasy2 == null || levelEasy2.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_easy2, mM.biO);
      levelEasy2 = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelEasy2) bmpRaw.recycle();
    }
    
    // The rectangle is taken from the first-frame bitmap. The second frame is scaled to the same
    // size, so one box fits both frames. The top-left comes from centring on levelEasyLoc, and the
    // bottom-right adds width and height.
    mM.mBPC.levelEasyBtnTl = MizuUtil.drawCoordsForCenteringAtPoint(levelEasyLoc, levelEasy.getWidth(), levelEasy.getHeight());
    mM.mBPC.levelEasyBtnBr = new int[]{ mM.mBPC.levelEasyBtnTl[0] + levelEasy.getWidth(),
                                        mM.mBPC.levelEasyBtnTl[1] + levelEasy.getHeight()};
    
    if(levelMedium == null || levelMedium.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_medium, mM.biO);
      levelMedium = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelMedium) bmpRaw.recycle();
    }
    
    if(levelMedium2 == null || levelMedium2.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_medium2, mM.biO);
      levelMedium2 = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelMedium2) bmpRaw.recycle();
    }
    // This must follow the medium decode, since it reads that bitmap's scaled size.
    mM.mBPC.levelMediumBtnTl = MizuUtil.drawCoordsForCenteringAtPoint(levelMediumLoc, levelMedium.getWidth(), levelMedium.getHeight());
    mM.mBPC.levelMediumBtnBr = new int[]{ mM.mBPC.levelMediumBtnTl[0] + levelMedium.getWidth(),
                                          mM.mBPC.levelMediumBtnTl[1] + levelMedium.getHeight()};
    
    if(levelHard == null || levelHard.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_hard, mM.biO);
      levelHard = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelHard) bmpRaw.recycle();
    }
    
    if(levelHard2 == null || levelHard2.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_hard2, mM.biO);
      levelHard2 = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelHard2) bmpRaw.recycle();
    }
    // This must follow the hard decode for the same reason.
    mM.mBPC.levelHardBtnTl = MizuUtil.drawCoordsForCenteringAtPoint(levelHardLoc, levelHard.getWidth(), levelHard.getHeight());
    mM.mBPC.levelHardBtnBr = new int[]{ mM.mBPC.levelHardBtnTl[0] + levelHard.getWidth(),
                                        mM.mBPC.levelHardBtnTl[1] + levelHard.getHeight()};
    
    // No hit rectangle is set for the lock images. They only cover buttons in drawLevelSelect.
    if(levelZeroLock == null || levelZeroLock.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_zero_lock, mM.biO);
      levelZeroLock = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelZeroLock) bmpRaw.recycle();
    }
    
    if(levelFirstLock == null || levelFirstLock.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_first_lock, mM.biO);
      levelFirstLock = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelFirstLock) bmpRaw.recycle();
    }
    
    if(levelSecondLock == null || levelSecondLock.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_second_lock, mM.biO);
      levelSecondLock = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != levelSecondLock) bmpRaw.recycle();
    }
    
    // Both bars are scaled from the full 960-wide design width, so at windowScale 1 they span the
    // whole width.
    resultWidth = (int) (960 * mM.windowScale);
    resultHeight = (int) (125 * mM.windowScale);
    if(fireBar == null || fireBar.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_fire_bar, mM.biO);
      fireBar = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != fireBar) bmpRaw.recycle();
    }
    
    if(waterBar == null || waterBar.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_water_bar, mM.biO);
      waterBar = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != waterBar) bmpRaw.recycle();
    }
    
    resultWidth = (int) (960 * mM.windowScale);
    resultHeight = (int) (640 * mM.windowScale);
    if(handle == null || handle.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_handle_full, mM.biO);
      handle = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != handle) bmpRaw.recycle();
    }
    
    // The left and right handles share one scaled size and replace the full handle once both are
    // held.
    resultWidth = (int) (195 * mM.windowScale);
    resultHeight = (int) (640 * mM.windowScale);
    if(handleLeft == null || handleLeft.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_handle_l, mM.biO);
      handleLeft = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != handleLeft) bmpRaw.recycle();
    }
    
    if(handleRight == null || handleRight.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_handle_r, mM.biO);
      handleRight = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != handleRight) bmpRaw.recycle();
    }
    
    resultWidth = (int) (135 * mM.windowScale);
    resultHeight = (int) (93 * mM.windowScale);
    if(pauseBtn == null || pauseBtn.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_pause, mM.biO);
      pauseBtn = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != pauseBtn) bmpRaw.recycle();
    }
    
    // The pause rectangle uses fixed design corners rather than the bitmap size, while
    // drawPauseButton draws the image at (0, 0).
    mM.mBPC.pauseButtonTl = MizuUtil.centerJustifiedScaler(PAUSE_BUTTON_UNSCALED_TL, 
                                                                          mM.centerCoords, mM.windowScale);
    mM.mBPC.pauseButtonBr = MizuUtil.centerJustifiedScaler(PAUSE_BUTTON_UNSCALED_BR, 
                                                                          mM.centerCoords, mM.windowScale);
    
    // Both checkboxes are scaled from the same 71 by 75 design size.
    resultWidth = (int) (71 * mM.windowScale);
    resultHeight = (int) (75 * mM.windowScale);
    if(checkboxNo == null || checkboxNo.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_checkbox_no, mM.biO);
      checkboxNo = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != checkboxNo) bmpRaw.recycle();
    }
    
    if(checkboxYes == null || checkboxYes.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_checkbox_yes, mM.biO);
      checkboxYes = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != checkboxYes) bmpRaw.recycle();
    }
    // Both toggle rectangles use checkboxYes's size. checkboxNo has the same scaled size, so the
    // box fits whichever image is drawn.
    mM.mBPC.soundToggleTl = MizuUtil.drawCoordsForCenteringAtPoint(soundEffectsSettingLoc, checkboxYes.getWidth(), checkboxYes.getHeight());
    mM.mBPC.soundToggleBr = new int[]{ mM.mBPC.soundToggleTl[0] + checkboxYes.getWidth(),
                                       mM.mBPC.soundToggleTl[1] + checkboxYes.getHeight()};
    
    mM.mBPC.musicToggleTl = MizuUtil.drawCoordsForCenteringAtPoint(musicSettingLoc, checkboxYes.getWidth(), checkboxYes.getHeight());
    mM.mBPC.musicToggleBr = new int[]{ mM.mBPC.musicToggleTl[0] + checkboxYes.getWidth(),
                                       mM.mBPC.musicToggleTl[1] + checkboxYes.getHeight()};
  }

  @Override
  public void halfSecPing() {
    super.halfSecPing();
    
    // LEVEL_SELECT animates
    if (mM.mGM.gState == MizuGameMetadata.GameState.LEVEL_SELECT) {
      // Only LEVEL_SELECT is redrawn on the half-second ping, which lets drawLevelSelect swap
      // frames. Unlike invalidate, postInvalidate may be called from a thread other than the UI
      // thread.
      postInvalidate();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    // state-specific draw method
    switch(mM.mGM.gState){
      // States not listed, such as SPLASH, add nothing on this layer.
      case GAME_PAUSE:
        drawGamePause(canvas);
        break;
      case GAME_RUNNING:
        drawGameRunning(canvas);
        break;
      case LEVEL_SELECT:
        drawLevelSelect(canvas);
        break;
    }
  }

  /*******************************************************************************************************
   * LEVEL_SELECT
   *******************************************************************************************************/
  
  private void drawLevelSelect(Canvas canvas){
    // An even onHalfTick shows the first frame set and an odd one the second: 4 picks levelEasy, 5
    // picks levelEasy2.
    if(onHalfTick % 2 == 0){
      MizuUtil.doDrawCenteringAtPoint(canvas, levelEasy, levelEasyLoc);
      MizuUtil.doDrawCenteringAtPoint(canvas, levelMedium, levelMediumLoc);
      MizuUtil.doDrawCenteringAtPoint(canvas, levelHard, levelHardLoc);
    }
    else{
      MizuUtil.doDrawCenteringAtPoint(canvas, levelEasy2, levelEasyLoc);
      MizuUtil.doDrawCenteringAtPoint(canvas, levelMedium2, levelMediumLoc);
      MizuUtil.doDrawCenteringAtPoint(canvas, levelHard2, levelHardLoc);
    }
    // draw locked fires if necessary
    if(!mM.mGM.tutorialDone)
      MizuUtil.doDrawCenteringAtPoint(canvas, levelZeroLock, levelEasyLoc);
    // Locks are drawn after the buttons so they cover them. With 4 bronze medals the medium lock
    // shows; with 5 it is gone.
    if(mM.mGM.numBronzeMedal < 5)
      MizuUtil.doDrawCenteringAtPoint(canvas, levelFirstLock, levelMediumLoc);
    // Hard stays locked below 15 silver medals, checked separately from the bronze count.
    if(mM.mGM.numSilverMedal < 15)
      MizuUtil.doDrawCenteringAtPoint(canvas, levelSecondLock, levelHardLoc);
  }

  /*******************************************************************************************************
   * GAME_RUNNING
   *******************************************************************************************************/
  private void drawHoldScreen(Canvas canvas) {
    // Until iM.handleDownBoth is true, the single full handle image is centred on mM.centerCoords.
    // After that, the separate left and right images are drawn at their scaled locations.
    if(!iM.handleDownBoth)
      MizuUtil.doDrawCenteringAtPoint(canvas, handle, mM.centerCoords);
    else {
      MizuUtil.doDrawCenteringAtPoint(canvas, handleLeft, handleLeftLoc);
      MizuUtil.doDrawCenteringAtPoint(canvas, handleRight, handleRightLoc);
    }
  }
  
  private void drawGameRunning(Canvas canvas) {
    // Draw order sets the layering: handles first, then the pause button, then the bars and count
    // on top. The bars appear only while both handles are held.
    drawHoldScreen(canvas);
    drawPauseButton(canvas);
    if(iM.handleDownBoth)
      drawFireWaterBars(canvas);
  }
  
  /**
   * The fire bar is always drawn whole, with its y taken from oppositeJustify on the window
   * height. The water bar drawn over it slides in from the left in step with progress.
   */
  private void drawFireWaterBars(Canvas canvas){
    // draw full fire bar
    canvas.drawBitmap(fireBar, 0, MizuUtil.oppositeJustify(mM.windowY, fireBar.getHeight()), null);
    // draw water bar shifted in from the left by the progress made
    float percentDone = (float) mM.mGM.waterPoints / mM.mGM.waterPointsNeeded;
    // The cast makes the division floating-point, and x = -windowX + windowX * fraction. For
    // example, windowX 960 with 30 of 120 points gives 0.25 and x = -720, showing the rightmost
    // 240 pixels of a 960-wide bar; at full progress x is 0.
    canvas.drawBitmap(waterBar, -mM.windowX+ (int) (mM.windowX * percentDone),
                      MizuUtil.oppositeJustify(mM.windowY, waterBar.getHeight()), null);
    
    //progress
    Bitmap curNum = mM.mTG.generateProgress(mM.mGM.waterPoints, mM.mGM.waterPointsNeeded);
    MizuUtil.doDrawCenteringAtPoint(canvas, curNum, progressLoc);
    // A new progress bitmap is requested on each draw and recycled right after drawing.
    // generateProgress must therefore not return a bitmap it keeps for reuse.
    curNum.recycle();
  }

  private void drawPauseButton(Canvas canvas) {
    // Drawn unscaled in position at the canvas origin; its touch area is the rectangle set in
    // onResume.
    canvas.drawBitmap(pauseBtn, 0, 0, null);
  }
  
  /*******************************************************************************************************
   * SETTINGS_MENU
   *******************************************************************************************************/
  
  private void drawGamePause(Canvas canvas){
    // Each setting shows checkboxYes when enabled and checkboxNo otherwise, centred on the same
    // point its hit rectangle was built from.
    if(mM.mGM.playSound)
      MizuUtil.doDrawCenteringAtPoint(canvas, checkboxYes, soundEffectsSettingLoc);
    else
      MizuUtil.doDrawCenteringAtPoint(canvas, checkboxNo, soundEffectsSettingLoc);
        
    // The music toggle follows the same rule at musicSettingLoc, independent of the sound setting.
    if(mM.mGM.playMusic)
      MizuUtil.doDrawCenteringAtPoint(canvas, checkboxYes, musicSettingLoc);
    else
      MizuUtil.doDrawCenteringAtPoint(canvas, checkboxNo, musicSettingLoc);
  }
}
