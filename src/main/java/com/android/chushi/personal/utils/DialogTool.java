package com.android.chushi.personal.utils;

import android.content.Context;

import com.android.chushi.personal.widget.dialog.ChefLoadingDialog;

/**
 * <pre>
 * 功能说明：全局唯一的加载框
 * </pre>
 */
public class DialogTool {

    private static ChefLoadingDialog sLoadingDialog;

    /**
     * Shows the loading dialog, replacing one that is still shown.
     */
    public static void showLoadingDialog(Context context, String message, boolean cancelable) {
        dismissLoadingDialog();
        sLoadingDialog = new ChefLoadingDialog(context);
        sLoadingDialog.setMessage(message);
        sLoadingDialog.setCancelable(cancelable);
        sLoadingDialog.show();
    }

    /**
     * May be called from any thread: Dialog.dismiss posts to the dialog's own thread.
     */
    public static void dismissLoadingDialog() {
        ChefLoadingDialog dialog = sLoadingDialog;
        sLoadingDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
