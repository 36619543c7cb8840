package com.aaron.android.framework.utils;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog helpers.
 */
public class DialogUtils {

    /**
     * Places the dialog's window: gravity, offset x/y and size in pixels (or MATCH_PARENT /
     * WRAP_CONTENT).
     */
    public static void resetDialogScreenPosition(Dialog dialog, int gravity, int x, int y, int width, int height) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }
}
