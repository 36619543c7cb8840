/*
 * Reads the application's screen metrics on each call and derives from them a density bucket name
 * and a dp-to-pixel conversion.
 */
package com.aaron.android.framework.utils;

import android.util.DisplayMetrics;

import com.aaron.android.framework.base.BaseApplication;

/**
 * Screen metrics.
 */
public class DisplayUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getWidthPixels() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    /**
     * The density bucket of the screen, e.g. "xhdpi".
     */
    public static String getBitmapDensityStr() {
        int dpi = getDensityDpi();
        // Each bucket takes every dpi up to its own constant, so a 320 dpi screen gives "xhdpi"
        // and a 400 dpi screen falls to "xxhdpi"; anything above the XXHIGH constant is "xxxhdpi".
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dp
        // at density 1.5 is 15.0, so 15, and 3 dp at 1.5 is 4.5, which becomes 5.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }
}
