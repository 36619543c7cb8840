package com.android.chushi.personal.widget.dialog;

import android.content.Context;

import com.aaron.android.framework.base.widget.dialog.HBaseDialog;

/**
 * 余额不足弹窗: a title and a message; buttons are added through {@link #getDialogBuilder()}
 * before {@link #show()} builds and shows it.
 */
public class BalanceLowCustomDialog {
    private final HBaseDialog.Builder mBuilder;
    private HBaseDialog mDialog;

    public BalanceLowCustomDialog(Context context, int titleResId, int contentResId) {
        mBuilder = new HBaseDialog.Builder(context);
        mBuilder.setTitle(context.getString(titleResId));
        mBuilder.setMessage(contentResId);
    }

    public HBaseDialog.Builder getDialogBuilder() {
        return mBuilder;
    }

    public void show() {
        mDialog = mBuilder.create();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
