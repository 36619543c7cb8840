/*
 * Resolves colors, dimensions, drawables and strings against the application context rather than
 * against any activity.
 */
package com.aaron.android.framework.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.aaron.android.framework.base.BaseApplication;

/**
 * Resources of the application.
 */
public class ResourceUtils {

    public static int getColor(int colorResId) {
        // ContextCompat uses the themed lookup on newer platform levels and the older resource
        // call below them.
        return ContextCompat.getColor(BaseApplication.getInstance(), colorResId);
    }

    /**
     * A dimension in whole pixels.
     */
    public static int getDimen(int dimenResId) {
        // The size is rounded, and any non-zero value is kept at one pixel or more: 0.2 dp at
        // density 2 is 0.4 px, which gives 1.
        return BaseApplication.getInstance().getResources().getDimensionPixelSize(dimenResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(BaseApplication.getInstance(), drawableResId);
    }

    public static String getString(int strResId) {
        return BaseApplication.getInstance().getString(strResId);
    }
}
