/*
 * Keeps two cached sets of glyph bitmaps (digits, slash and water drop), one used when a caller
 * asks for a border and one when it does not, and composes strings of these glyphs into new
 * bitmaps for the on-screen indicators. onResume must have decoded the glyphs before any generate
 * call, because a missing glyph is drawn as a blank cell. onDestroy recycles them again. The three
 * public-facing generators turn integers into a digit string and pass it to generateBitmap
 * together with a scale constant and the border choice.
 */
package com.soldevio.waltermacine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Generates Bitmaps for the indicators that look fancy
 *
 */
public class MizuTextGenerator {
    /**
     * main class reference
     */
    private MizuMain mM;

    /**
     * Glyphs chosen by generateBitmap when border is false; each comes from the drawable with the
     * matching digit or symbol.
     */
    private Bitmap zero, one, two, three, four, five, six, seven, eight, nine, slash, waterdrop;

    /**
     * Glyphs chosen by generateBitmap when border is true, in the same order as the plain set.
     */
    private Bitmap zerob, oneb, twob, threeb, fourb, fiveb, sixb, sevenb, eightb, nineb, slashb, waterdropb;

    public MizuTextGenerator(MizuMain mM) {
        this.mM = mM;
    }

    protected void onDestroy() {
        // Collecting all 24 glyphs lets one recycleBitmaps call handle them, and that call skips
        // entries that are null or already recycled.
        Bitmap[] recycle = {
                zero, one, two, three, four,
                five, six, seven, eight, nine,
                slash, waterdrop,
                zerob, oneb, twob, threeb, fourb,
                fiveb, sixb, sevenb, eightb, nineb,
                slashb, waterdropb
        };
        MizuUtil.recycleBitmaps(recycle);
        // Dropping the references after recycling means the next onResume sees null and decodes
        // fresh bitmaps instead of keeping dead ones.
        waterdropb = null;
        slashb = null;
        nineb = null;
        eightb = null;
        sevenb = null;
        sixb = null;
        fiveb = null;
        fourb = null;
        threeb = null;
        twob = null;
        oneb = null;
        zerob = null;
        waterdrop = null;
        slash = null;
        nine = null;
        eight = null;
        seven = null;
        six = null;
        five = null;
        four = null;
        three = null;
        two = null;
        one = null;
        zero = null;
    }

    /**
     * This ensures that the Text Generation component is correctly
     * paused/resumed to avoid memory leaks
     */
    protected void onResume() {
        // Each glyph is decoded only when it is absent or recycled, so calling onResume again
        // keeps live bitmaps; all decodes share the options held in mM.biO.
        if (zero == null || zero.isRecycled())
            zero = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_0, mM.biO);
        if (one == null || one.isRecycled())
            one = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_1, mM.biO);
        if (two == null || two.isRecycled())
            two = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_2, mM.biO);
        if (three == null || three.isRecycled())
            three = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_3, mM.biO);
        if (four == null || four.isRecycled())
            four = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_4, mM.biO);
        if (five == null || five.isRecycled())
            five = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_5, mM.biO);
        if (six == null || six.isRecycled())
            six = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_6, mM.biO);
        if (seven == null || seven.isRecycled())
            seven = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_7, mM.biO);
        if (eight == null || eight.isRecycled())
            eight = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_8, mM.biO);
        if (nine == null || nine.isRecycled())
            nine = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_9, mM.biO);
        if (slash == null || slash.isRecycled())
            slash = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_slash, mM.biO);
        if (waterdrop == null || waterdrop.isRecycled())
            waterdrop = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_waterdrop, mM.biO);

        if (zerob == null || zerob.isRecycled())
            zerob = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_0b, mM.biO);
        if (oneb == null || oneb.isRecycled())
            oneb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_1b, mM.biO);
        if (twob == null || twob.isRecycled())
            twob = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_2b, mM.biO);
        if (threeb == null || threeb.isRecycled())
            threeb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_3b, mM.biO);
        if (fourb == null || fourb.isRecycled())
            fourb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_4b, mM.biO);
        if (fiveb == null || fiveb.isRecycled())
            fiveb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_5b, mM.biO);
        if (sixb == null || sixb.isRecycled())
            sixb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_6b, mM.biO);
        if (sevenb == null || sevenb.isRecycled())
            sevenb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_7b, mM.biO);
        if (eightb == null || eightb.isRecycled())
            eightb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_8b, mM.biO);
        if (nineb == null || nineb.isRecycled())
            nineb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_9b, mM.biO);
        if (slashb == null || slashb.isRecycled())
            slashb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_slashb, mM.biO);
        if (waterdropb == null || waterdropb.isRecycled())
            waterdropb = BitmapFactory.decodeResource(mM.getResources(), R.drawable.mizu_waterdropb, mM.biO);
    }

    /**
     * Each scale multiplies mM.windowScale in generateBitmap to size one character cell.
     */
    private static final float LEVEL_SELECT_SCALE = 0.4f;
    private static final float PROGRESS_SCALE = 0.6f;
    private static final float TIMER_SCALE = 0.6f;

    /**
     * The tens part is appended as a whole integer, so 7 gives "7", 42 gives "4" then "2", and 123
     * gives "12" then "3"; no leading zero is ever added. The result uses the plain glyphs at the
     * smallest scale.
     */
    protected Bitmap generateAwardCount(int num) {
        int one = num % 10;
        int ten = num / 10;
        StringBuilder daStr = new StringBuilder();
        if (ten > 0) {
            daStr.append(ten);
        }
        daStr.append(one);

        return generateBitmap(daStr.toString(), false, LEVEL_SELECT_SCALE);
    }

    /**
     * Builds the digit string the same way as generateAwardCount, but draws it with the bordered
     * glyphs at TIMER_SCALE.
     */
    protected Bitmap generateTimer(int water) {
        int one = water % 10;
        int ten = water / 10;
        StringBuilder daStr = new StringBuilder();
        if (ten > 0) {
            daStr.append(ten);
        }
        daStr.append(one);

        return generateBitmap(daStr.toString(), true, TIMER_SCALE);
    }

    /**
     * Joins the two numbers with a slash and ends with a water drop glyph, so water 7 and limit 12
     * become "7/12w", five cells wide.
     */
    protected Bitmap generateProgress(int water, int limit) {
        int one = water % 10;
        int ten = water / 10;
        StringBuilder daStr = new StringBuilder();
        if (ten > 0) {
            daStr.append(ten);
        }
        daStr.append(one);
        daStr.append("/");
        one = limit % 10;
        ten = limit / 10;
        if (ten > 0) {
            daStr.append(ten);
        }
        daStr.append(one);
        daStr.append("w");

        return generateBitmap(daStr.toString(), true, PROGRESS_SCALE);
    }

    /**
     * Every character takes one cell of sDim by sH pixels. With windowScale 1.0 and scale 0.6 a
     * cell is 60 by 96, so "7/12w" yields a 300 by 96 bitmap.
     */
    protected Bitmap generateBitmap(String daStr, boolean border, float scale) {
        int sDim = (int) ((mM.windowScale * scale) * 100);
        int sH = (int) (mM.windowScale * scale * 160);
        // The width counts every character, including ones without a glyph, and ARGB_8888 starts
        // transparent, so those cells stay empty.
        Bitmap retVal = Bitmap.createBitmap(daStr.length() * sDim, sH, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(retVal);

        Bitmap tmp;
        int i = 0;
        // Characters other than the digits, '/' and 'w' match no case and leave tmp null.
        for (char c : daStr.toCharArray()) {
            tmp = null;
            switch (c) {
                case '0':
                    tmp = !border ? zero : zerob;
                    break;
                case '1':
                    tmp = !border ? one : oneb;
                    break;
                case '2':
                    tmp = !border ? two : twob;
                    break;
                case '3':
                    tmp = !border ? three : threeb;
                    break;
                case '4':
                    tmp = !border ? four : fourb;
                    break;
                case '5':
                    tmp = !border ? five : fiveb;
                    break;
                case '6':
                    tmp = !border ? six : sixb;
                    break;
                case '7':
                    tmp = !border ? seven : sevenb;
                    break;
                case '8':
                    tmp = !border ? eight : eightb;
                    break;
                case '9':
                    tmp = !border ? nine : nineb;
                    break;
                case '/':
                    tmp = !border ? slash : slashb;
                    break;
                case 'w':
                    tmp = !border ? waterdrop : waterdropb;
                    break;
                default:
                    break;
            }
            // A null glyph, from an unknown character or from onResume not having run, is skipped
            // but still advances the cell index.
            if (tmp != null) {
                //scale & draw
                Bitmap scaled = Bitmap.createScaledBitmap(tmp, sDim, sH, false);
                // The x offset i * sDim puts character i into its own cell, left to right, aligned
                // to the top edge.
                cv.drawBitmap(scaled, i * sDim, 0, null);
                // A cell of the glyph's own size gets the cached glyph itself, which must stay.
                if (scaled != tmp) scaled.recycle();
            }
            // The index advances for every character, drawn or not, so the later glyphs keep their
            // positions.
            ++i;
        }

        // The caller gets a new bitmap on every call; the cached glyphs themselves are never
        // returned.
        return retVal;
    }
}
