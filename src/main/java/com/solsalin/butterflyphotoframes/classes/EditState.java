package com.solsalin.butterflyphotoframes.classes;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * State shared by the screens: the colour and typeface that text stickers are drawn with, and
 * whether the frame grid was opened from the editor to change the frame.
 */
public class EditState {
    public static int textColor = Color.BLACK;
    public static Typeface textTypeface = Typeface.DEFAULT;
    /**
     * Static, so it outlives the screens. FrameActivity.onBackPressed clears it.
     */
    public static boolean isChoosingFrame;
}
