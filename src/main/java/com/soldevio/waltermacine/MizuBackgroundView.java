package com.soldevio.waltermacine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class MizuBackgroundView extends MizuAbstractView{
	private Bitmap background;

	public MizuBackgroundView (MizuMain mizuM) {
		// This layer handles no input, so iM stays null here and must not be used.
		super(mizuM, null);
	}
	
	protected void onDestroy() {
		Bitmap[] bitmaps = {background};
		MizuUtil.recycleBitmaps(bitmaps);
		background = null;
	}
	
	protected void onResume() {
		super.onResume();
		// The base art size of 960x640 is scaled by the window factor. For example, windowScale
		// 1.5 gives 1440x960.
		int resultWidth = (int) (960 * mM.windowScale);
		int resultHeight = (int) (640 * mM.windowScale);
		
		// The bitmap is rebuilt only after onDestroy or a first start, so repeated resumes reuse
		// it.
		if (background == null || background.isRecycled()) {
			Bitmap bmpRaw = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_bg, mM.biO);
			background = Bitmap.createScaledBitmap(bmpRaw, resultWidth, resultHeight, true);
			// Only the scaled copy is kept; the decoded original is freed straight away, unless the
			// scaling returned it as the copy (already the wanted size).
			if (bmpRaw != background) bmpRaw.recycle();
		}
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackground(canvas);
	}
	
	private void drawBackground(Canvas canvas) {
		// This needs onResume to have run first so that background is loaded.
		MizuUtil.doDrawCenteringAtPoint(canvas, background, mM.centerCoords);
	}
}
