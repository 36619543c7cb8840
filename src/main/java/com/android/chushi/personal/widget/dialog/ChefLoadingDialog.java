package com.android.chushi.personal.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.chushi.personal.R;

/**
 * A spinner with a message ("加载中…" until setMessage), not cancelable. dismiss() may be called
 * from any thread.
 */
public class ChefLoadingDialog extends ProgressDialog {

    public ChefLoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
    }
}
