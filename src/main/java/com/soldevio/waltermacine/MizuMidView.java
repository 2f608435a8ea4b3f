/*
 * Draws the middle screen layer: a title and start button while the game state is SPLASH, and one
 * of two building images while it is GAME_RUNNING. The constructor fixes screen positions,
 * onResume decodes and scales the bitmaps and onDestroy frees them. The draw methods read bitmaps
 * that only onResume sets, so onResume has to run before onDraw. onResume also writes the
 * blackboard and start-button hit rectangles into mM.mBPC.
 */
package com.soldevio.waltermacine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * The MizuMidView is the layer in between the bottom and top layers, and provides the
 * intermediate teppestry, such as the title, the start button and the buildings.
 * 
 * @see MizuOverlayView
 */
public class MizuMidView extends MizuAbstractView {
  
  /** The unscaled coordinates for the blackboard button. */
  private static final int[] BLACKBOARD_BUTTON_UNSCALED_TL = {85, 440};
  private static final int[] BLACKBOARD_BUTTON_UNSCALED_BR = {890, 550};
  
  /** Absolute locations for where the buildings should be placed on the screen. */
  private static final int[] TWO_STORY_BUILDING_ABS_LOC = {782, 309};
  private static final int[] THREE_STORY_BUILDING_ABS_LOC = {775, 255};
  
  /** SPLASH SCREEN RESOURCES */
  private Bitmap splashTitle;
  private Bitmap splashStartBtn;
  private int[] splashStartBtnLoc;
  
  /** GAME_RUNNING RESOURCES */
  private Bitmap twoStoryBuilding;
  private int[] twoStoryBuildingLoc;
  private Bitmap threeStoryBuilding;
  private int[] threeStoryBuildingLoc;
  
  public MizuMidView(MizuMain mM, MizuInteractionManager iM) {
    super(mM, iM);
    
    // The start button is centred at half the window width and three quarters of its height.
    // windowY / 4 is integer division done first, so windowY = 802 gives 200 * 3 = 600, not 601.
    splashStartBtnLoc = new int[]{ mM.windowX / 2, mM.windowY / 4 * 3 };
    
    // Positions are mapped from design coordinates through mM.centerCoords and mM.windowScale
    // once, at construction. Later changes to those values do not move the buildings.
    twoStoryBuildingLoc = MizuUtil.centerJustifiedScaler(TWO_STORY_BUILDING_ABS_LOC, mM.centerCoords, mM.windowScale);
    threeStoryBuildingLoc = MizuUtil.centerJustifiedScaler(THREE_STORY_BUILDING_ABS_LOC, mM.centerCoords, mM.windowScale);
  }

  /**
   * Nulling the fields after recycling makes the next onResume decode every image again instead of
   * drawing recycled bitmaps.
   */
  protected void onDestroy() {
    Bitmap[] recycle = { splashTitle,
                         splashStartBtn,
                         twoStoryBuilding,
                         threeStoryBuilding };
    
    MizuUtil.recycleBitmaps(recycle);
    threeStoryBuilding = twoStoryBuilding = splashStartBtn = splashTitle = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // The blackboard rectangle comes from fixed design corners, not from a bitmap, and is
    // recomputed on every resume.
    mM.mBPC.blackboardButtonTl = MizuUtil.centerJustifiedScaler(BLACKBOARD_BUTTON_UNSCALED_TL, 
                                                                               mM.centerCoords, mM.windowScale);
    mM.mBPC.blackboardButtonBr = MizuUtil.centerJustifiedScaler(BLACKBOARD_BUTTON_UNSCALED_BR, 
                                                                               mM.centerCoords, mM.windowScale);
    
    // Each image is decoded only when missing or recycled. Its size is the design size times
    // windowScale, truncated: at windowScale 0.5 the title becomes 480 by 177.
    int resultWidth = (int) (960 * mM.windowScale);
    int resultHeight = (int) (354 * mM.windowScale);
    if(splashTitle == null || splashTitle.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_title, mM.biO);
      splashTitle = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      // createScaledBitmap can return its source when the size already matches, so the raw bitmap
      // is recycled only when it is a separate object.
      if(bmpRaw != splashTitle) bmpRaw.recycle();
    }
    
    resultWidth = (int) (292 * mM.windowScale);
    resultHeight = (int) (148 * mM.windowScale);
    if(splashStartBtn == null || splashStartBtn.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_start_btn, mM.biO);
      splashStartBtn = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != splashStartBtn) bmpRaw.recycle();
    }
    
    // This must follow the start button's decode, because the rectangle uses its scaled size. The
    // bottom-right corner is the top-left plus width and height.
    mM.mBPC.splashStartBtnTl = MizuUtil.drawCoordsForCenteringAtPoint(splashStartBtnLoc, 
                                                                         splashStartBtn.getWidth(), 
                                                                         splashStartBtn.getHeight());
    mM.mBPC.splashStartBtnBr = new int[]{mM.mBPC.splashStartBtnTl[0] + splashStartBtn.getWidth(),
                                         mM.mBPC.splashStartBtnTl[1] + splashStartBtn.getHeight()};
    
    resultWidth = (int) (194 * mM.windowScale);
    resultHeight = (int) (306 * mM.windowScale);
    if(twoStoryBuilding == null || twoStoryBuilding.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_building_2, mM.biO);
      twoStoryBuilding = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != twoStoryBuilding) bmpRaw.recycle();
    }
    
    resultWidth = (int) (208 * mM.windowScale);
    resultHeight = (int) (413 * mM.windowScale);
    if(threeStoryBuilding == null || threeStoryBuilding.isRecycled()) {
      Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_building_3, mM.biO);
      threeStoryBuilding = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
      if(bmpRaw != threeStoryBuilding) bmpRaw.recycle();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    // state-specific draw method
    switch(mM.mGM.gState){
      // States other than SPLASH and GAME_RUNNING add nothing on this layer.
      case SPLASH:
        drawSplash(canvas);
        break;
      case GAME_RUNNING:
        drawGameRunning(canvas);
        break;
    }
  }

  /*******************************************************************************************************
   * SPLASH SCREEN
   *******************************************************************************************************/
  
  private void drawSplash(Canvas canvas) {
    drawTitle(canvas);
    drawStartBtn(canvas);
  }
  
  /** Responsible for drawing the game's title on the splash screen. */
  private void drawTitle(Canvas canvas) {
    // The title is drawn at the canvas origin, not at a scaled position.
    canvas.drawBitmap(splashTitle, 0, 0, null);
  }
  
  /** Draws the start button on the splash screen, called by drawSplash(). */
  private void drawStartBtn(Canvas canvas) {
    MizuUtil.doDrawCenteringAtPoint(canvas, splashStartBtn, splashStartBtnLoc);
  }
  
  /*******************************************************************************************************
   * GAME_RUNNING
   *******************************************************************************************************/
  
  private void drawGameRunning(Canvas canvas) {
    // A difficulty below 3 shows the two-story building, and 3 or above shows the three-story one.
    if (mM.mGM.difficulty < 3)
      MizuUtil.doDrawCenteringAtPoint(canvas, twoStoryBuilding, twoStoryBuildingLoc);
    else
      MizuUtil.doDrawCenteringAtPoint(canvas, threeStoryBuilding, threeStoryBuildingLoc);      
  }
}
