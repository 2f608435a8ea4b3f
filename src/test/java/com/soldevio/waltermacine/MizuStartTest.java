package com.soldevio.waltermacine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;

/** Job 1: the launcher opens MizuMain, which goes through MizuLoading and shows the splash. */
public class MizuStartTest extends MizuHost {

	@Test
	public void launchReachesSplash() throws Exception {
		launch();
		assertEquals(MizuGameMetadata.GameState.SPLASH, main.mGM.gState);
		// the start button, 292x148, centred at (480, 480)
		assertArrayEquals(new int[]{334, 406}, main.mBPC.splashStartBtnTl);
		assertArrayEquals(new int[]{626, 554}, main.mBPC.splashStartBtnBr);
		Bitmap screen = screen();
		try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
