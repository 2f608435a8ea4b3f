/*
 * Base for the game's surface views. Each view is sized to the main activity's window, centred in
 * a FrameLayout and given a transparent pixel format. It also keeps two tick counters, and onPause
 * sets both back to zero.
 */
package com.soldevio.waltermacine;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public abstract class MizuAbstractView extends SurfaceView {
	protected MizuMain mM;
	protected MizuInteractionManager iM;
	protected short onHalfTick = 0;
	protected short onFullTick = 0;
	
	public MizuAbstractView (MizuMain mizuM, MizuInteractionManager mizuIM) {
		super(mizuM);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mizuM.windowX, mizuM.windowY,	Gravity.CENTER);
		setLayoutParams(params);
		
		// SurfaceView skips onDraw by default, so clearing this flag is what lets subclasses draw
		// in onDraw.
		setWillNotDraw(false);
		getHolder().setFormat(PixelFormat.TRANSPARENT);  // We need the Alpha channel
		
		mM = mizuM;
		iM = mizuIM;
	}
	
	// Cycles the half-second tick counter through 0..3
	protected void halfSecPing() {
		onHalfTick++;
		if (onHalfTick >= 4) {
			onHalfTick = 0;
		}
	}
	
	// Cycles the full-second tick counter through 0..3
	protected void fullSecPing() {	
		onFullTick++;
		if (onFullTick >= 4) {
			onFullTick = 0;
		}
	}
	
	protected void onResume() {
	}
	
	protected void onPause() {
		// Resetting here makes both tick cycles start again from 0 after the view resumes.
		onHalfTick = 0;
		onFullTick = 0;
	}

}
