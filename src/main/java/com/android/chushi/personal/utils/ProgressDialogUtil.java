package com.android.chushi.personal.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * <pre>
 * 功能说明：进度框
 * </pre>
 */
public class ProgressDialogUtil {

    /**
     * Builds a spinner dialog with a title and message; the caller shows and dismisses it.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        return progressDialog;
    }
}
