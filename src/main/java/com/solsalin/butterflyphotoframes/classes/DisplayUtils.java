/*
 * Returns the display width in pixels, read from the resources' display metrics.
 */
package com.solsalin.butterflyphotoframes.classes;

import android.content.Context;

public class DisplayUtils {
    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
