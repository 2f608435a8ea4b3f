/*
 * Hit-tests touches against the rectangles of the on-screen buttons. Each button has a Tl and a Br
 * array of {x, y} that are only read here. Every method takes the coordinates of the pointer that
 * caused the event and passes them, with one button's pair, to MizuUtil.touchedWithinBounds.
 */
package com.soldevio.waltermacine;

import android.view.MotionEvent;

public class MizuButtonPressChecker {
	/**
	 * Every pair starts as {0, 0} and is only read in this class, so the real corners must be
	 * written into these arrays before the checks mean anything.
	 */
	protected int[] splashStartBtnTl = {0, 0};
	protected int[] splashStartBtnBr = {0, 0};
	protected int[] levelTutorialBtnTl = {0, 0};
	protected int[] levelTutorialBtnBr = {0, 0};
	protected int[] levelEasyBtnTl = {0, 0};
	protected int[] levelEasyBtnBr = {0, 0};
	protected int[] levelMediumBtnTl = {0, 0};
	protected int[] levelMediumBtnBr = {0, 0};
	protected int[] levelHardBtnTl = {0, 0};
	protected int[] levelHardBtnBr = {0, 0};
	protected int[] blackboardButtonTl = {0, 0};
	protected int[] blackboardButtonBr = {0, 0};
	protected int[] pauseButtonTl = {0, 0};
	protected int[] pauseButtonBr = {0, 0};
	protected int[] xButtonTl = {0, 0};
	protected int[] xButtonBr = {0, 0};
	protected int[] soundToggleTl = {0, 0};
	protected int[] soundToggleBr = {0, 0};
	protected int[] musicToggleTl = {0, 0};
	protected int[] musicToggleBr = {0, 0};
	
	protected boolean splashStartButtonPressed(MotionEvent event) {
		// getActionIndex selects the pointer that raised this event. With several fingers down,
		// the finger just pressed or lifted is tested, not always the first one.
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		return MizuUtil.touchedWithinBounds(eventX, eventY, splashStartBtnTl, splashStartBtnBr);
	}
	
	protected int levelSelectButtonPressed(MotionEvent event) {
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		// Buttons are tried in the order tutorial, easy, medium, hard, and the first hit wins, so
		// a touch inside overlapping rectangles returns the lower index. The result 0 to 3 follows
		// the same numbering as the difficulty codes in MizuGameMetadata, and -1 means no level
		// button was hit.
		return 	(MizuUtil.touchedWithinBounds(eventX, eventY, levelTutorialBtnTl, levelTutorialBtnBr) ? 0 :
				(MizuUtil.touchedWithinBounds(eventX, eventY, levelEasyBtnTl, levelEasyBtnBr) ? 1 :		
				(MizuUtil.touchedWithinBounds(eventX, eventY, levelMediumBtnTl, levelMediumBtnBr) ? 2 :		
				(MizuUtil.touchedWithinBounds(eventX, eventY, levelHardBtnTl, levelHardBtnBr) ? 3 : -1))));
	}
	
	protected boolean blackboardButtonPressed(MotionEvent event) {
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		return MizuUtil.touchedWithinBounds(eventX, eventY, blackboardButtonTl, blackboardButtonBr);
	}
	
	protected boolean pauseButtonPressed(MotionEvent event) {
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		return MizuUtil.touchedWithinBounds(eventX, eventY, pauseButtonTl, pauseButtonBr);
	}
	
	protected boolean xButtonPressed(MotionEvent event) {
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		return MizuUtil.touchedWithinBounds(eventX, eventY, xButtonTl, xButtonBr);
	}
	
	protected boolean soundTogglePressed(MotionEvent event) {
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		return MizuUtil.touchedWithinBounds(eventX, eventY, soundToggleTl, soundToggleBr);	
	}
	
	protected boolean musicTogglePressed(MotionEvent event) {
		float eventX = event.getX(event.getActionIndex());
		float eventY = event.getY(event.getActionIndex());

		return MizuUtil.touchedWithinBounds(eventX, eventY, musicToggleTl, musicToggleBr);	
	}
}
