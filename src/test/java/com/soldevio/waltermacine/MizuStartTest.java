/*
 * Launches MizuMain as the launcher would and checks the splash, its sound and its start button
 * hit box. It also writes the splash to a PNG. In a square window it checks the letterboxed layout
 * scale and the hit boxes scaled to match, which a tap then uses.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The launcher opens MizuMain, which goes through MizuLoading and shows the splash. */
public class MizuStartTest extends MizuHost {

	@Test
	public void launchReachesSplashWithTheme() throws Exception {
		launch();
		assertEquals(MizuGameMetadata.GameState.SPLASH, main.mGM.gState);
		// the start button, 292x148, centred at (480, 480)
		assertArrayEquals(new int[]{334, 406}, main.mBPC.splashStartBtnTl);
		assertArrayEquals(new int[]{626, 554}, main.mBPC.splashStartBtnBr);
		// Sound and music both start on.
		assertTrue(main.mGM.playSound && main.mGM.playMusic);
		assertEquals(Arrays.asList(R.raw.theme5), playing());
		Bitmap screen = screen();
		// The splash is written to target/splash.png for viewing; the directory must already
		// exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A square window letterboxes the layout to 480x320 (windowScale 0.5), hit boxes alike. */
	@Test
	@Config(qualifiers = "w480dp-h480dp-mdpi")
	public void squareWindowScalesLayoutAndHitBoxes() {
		launch();
		// A 480x480 window fits the 3:2 layout as 480x320, and 480 / 960 gives the scale 0.5.
		assertEquals(480, main.windowX);
		assertEquals(320, main.windowY);
		assertEquals(0.5f, main.windowScale, 0f);
		screen(); // at the placeholders' own size, scaling hands back the decoded copy
		// For x, 334 lies 146 left of the layout centre 480; halved, that is 73, and 240 - 73 =
		// 167 in the 480-wide window.
		assertArrayEquals(new int[]{167, 203}, main.mBPC.splashStartBtnTl);
		assertArrayEquals(new int[]{313, 277}, main.mBPC.splashStartBtnBr);
		// The tap lands on the scaled box and still opens level select.
		tap(main.mBPC.splashStartBtnTl, main.mBPC.splashStartBtnBr);
		assertEquals(MizuGameMetadata.GameState.LEVEL_SELECT, main.mGM.gState);
		screen();
		// the easy button, 200x250 at (384, 320), halved about the centre
		assertArrayEquals(new int[]{142, 97}, main.mBPC.levelEasyBtnTl);
	}
}
