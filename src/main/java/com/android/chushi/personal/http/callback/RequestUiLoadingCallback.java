/*
 * Shows a loading dialog while a request runs. onStart builds the dialog with the chosen message
 * and cancel setting and shows it. onSuccess and onFailure both close it through
 * dismissLoadingDialog, which also clears the stored reference.
 */
package com.android.chushi.personal.http.callback;

import android.app.Activity;
import android.content.Context;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.widget.dialog.ChefLoadingDialog;

/**
 * <pre>
 * 功能说明：请求期间显示加载框的回调，onStart 显示，onSuccess/onFailure 关闭
 * </pre>
 * No dialog shows when the context is null or a finishing Activity. Subclasses call super first.
 */
public class RequestUiLoadingCallback<T extends BaseResult> extends RequestCallback<T> {

    private Context mContext;
    private int mMessageResId;
    private String mMessage;
    /**
     * Only the three-argument constructor changes this, so the other two constructors always give
     * a cancelable dialog.
     */
    private boolean mCancelable = true;
    private ChefLoadingDialog mLoadingDialog;

    public RequestUiLoadingCallback(Context context, int messageResId) {
        mContext = context;
        mMessageResId = messageResId;
    }

    public RequestUiLoadingCallback(Context context, String message) {
        mContext = context;
        mMessage = message;
    }

    public RequestUiLoadingCallback(Context context, String message, boolean cancelable) {
        mContext = context;
        mMessage = message;
        mCancelable = cancelable;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        mLoadingDialog = new ChefLoadingDialog(mContext);
        // A nonzero resource id wins over the text. The String constructors leave the id at 0, so
        // they show mMessage.
        mLoadingDialog.setMessage(mMessageResId != 0 ? mContext.getString(mMessageResId) : mMessage);
        mLoadingDialog.setCancelable(mCancelable);
        mLoadingDialog.show();
    }

    @Override
    public void onSuccess(T result) {
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(RequestError error) {
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        // Returns early when onStart showed no dialog, or when the dialog is already closed, for
        // example because the user cancelled it.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            return;
        }
        // A destroyed activity has already lost the dialog's window.
        if (!(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
            mLoadingDialog.dismiss();
        }
        // The reference is cleared even when dismiss was skipped, so a second call stops at the
        // null check.
        mLoadingDialog = null;
    }
}
