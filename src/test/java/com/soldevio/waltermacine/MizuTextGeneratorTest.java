/*
 * Checks MizuTextGenerator: the award counts, the timer and the progress count are each
 * generateBitmap of their text with a fixed flag and scale. Each character takes a cell, with a
 * glyph where one exists and left blank otherwise.
 */
package com.soldevio.waltermacine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

/** The glyph strings for the award counts, the timer and the progress count. */
public class MizuTextGeneratorTest extends MizuHost {

	/**
	 * A new bitmap of the same size and config is all zero, so equality with it means that nothing
	 * was drawn.
	 */
	private static boolean blank(Bitmap b) {
		return b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig()));
	}

	@Test
	public void countsAreTheirDecimalGlyphs() {
		launch();
		MizuTextGenerator tg = main.mTG;
		// Award counts draw their decimal digits with the flag false at scale 0.4.
		assertTrue(tg.generateAwardCount(7).sameAs(tg.generateBitmap("7", false, 0.4f)));
		assertTrue(tg.generateAwardCount(40).sameAs(tg.generateBitmap("40", false, 0.4f)));
		assertTrue(tg.generateAwardCount(123).sameAs(tg.generateBitmap("123", false, 0.4f)));
		// The timer uses the flag true at scale 0.6.
		assertTrue(tg.generateTimer(30).sameAs(tg.generateBitmap("30", true, 0.6f)));
		Bitmap progress = tg.generateProgress(3, 12);
		// "3/12w" has five characters across 300 pixels, 60 each.
		assertEquals(300, progress.getWidth());
		assertEquals(96, progress.getHeight());
		assertTrue(progress.sameAs(tg.generateBitmap("3/12w", true, 0.6f)));
	}

	@Test
	public void eachCharacterTakesItsGlyphOrABlankCell() {
		launch();
		MizuTextGenerator tg = main.mTG;
		assertFalse(blank(tg.generateBitmap("w", false, 1f)));
		// The flag selects a different glyph for the same character.
		assertFalse(tg.generateBitmap("8", false, 1f).sameAs(tg.generateBitmap("8", true, 1f)));
		assertFalse(tg.generateBitmap("8", false, 1f).sameAs(tg.generateBitmap("0", false, 1f)));
		// 'x' has no glyph, so its cell stays blank.
		assertTrue(blank(tg.generateBitmap("x", false, 1f)));
		// a cell of the glyph's own size (50x80, as the placeholder is) leaves the glyph for the next
		Bitmap twice = tg.generateBitmap("88", false, 0.5f);
		assertTrue(Bitmap.createBitmap(twice, 0, 0, 50, 80).sameAs(Bitmap.createBitmap(twice, 50, 0, 50, 80)));
		assertFalse(blank(tg.generateBitmap("8", false, 0.5f)));
	}
}
