/*
 * Shows short toasts on the main thread, running the toast at once when already there and posting
 * it otherwise; the resource form resolves the text first.
 */
package com.aaron.android.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.aaron.android.framework.base.BaseApplication;

/**
 * Toasts with the application context; may be called from any thread.
 */
public class PopupUtils {

    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // Comparing loopers tells whether the caller is on the main thread; a background thread
        // without a looper gets null and takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToast(int resId) {
        showToast(BaseApplication.getInstance().getString(resId));
    }
}
