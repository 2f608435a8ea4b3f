/*
 * Shows the loading layout, raises MizuMain's static calledFromLoader flag and finishes at once,
 * so control goes straight back to MizuMain with the flag set.
 */
package com.soldevio.waltermacine;

import android.app.Activity;
import android.os.Bundle;

/**
 * The loading screen that MizuMain opens on resume. It shows the loading layout, marks the next
 * MizuMain resume as coming from here, and hands back.
 */
public class MizuLoading extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_loading);
		MizuMain.calledFromLoader = true;
		finish();
	}
}
