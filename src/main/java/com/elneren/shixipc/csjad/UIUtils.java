/*
 * Reads the current display metrics of the given context and converts between pixels and
 * density-independent pixels by dividing by the density factor.
 */
package com.elneren.shixipc.csjad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px and dp, used to size the splash ad request.
 */
public class UIUtils {

    /**
     * Width in dp, e.g. 1080 px at density 2.75 gives about 392.7; like the pixel values, it
     * follows the current orientation.
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
