/*
 * Builds a centred pay dialog from a fixed layout. The Builder records a title, a content view and
 * up to two buttons as resource ids and listeners. create() then inflates the layout, fills only
 * the parts that were set, and sizes the window to 85% of the screen width. show() goes through
 * create(), so a second build returns the same dialog, and setters called after the first create()
 * don't change it.
 */
package com.android.chushi.personal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.chushi.personal.R;

/**
 * 支付弹窗: an optional title, the caller's view and optional negative / positive buttons.
 * The buttons call their listeners, which dismiss the dialog themselves.
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context) {
        super(context, R.style.dialog_no_title_full_screen);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * A resource id of 0 means not set: create() leaves the title alone and setButton skips
         * that button.
         */
        private int mTitleResId;
        private View mCustomView;
        private int mNegativeTextResId;
        private DialogInterface.OnClickListener mNegativeListener;
        private int mPositiveTextResId;
        private DialogInterface.OnClickListener mPositiveListener;
        /**
         * Cached by create(); it is also the dialog handed to the button listeners.
         */
        private PayDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleResId) {
            mTitleResId = titleResId;
            return this;
        }

        public Builder setCustomView(View view) {
            mCustomView = view;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            mNegativeTextResId = textResId;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            mPositiveTextResId = textResId;
            mPositiveListener = listener;
            return this;
        }

        /**
         * Builds the dialog on the first call; later calls return the same dialog.
         */
        public PayDialog create() {
            if (mDialog != null) {
                return mDialog;
            }
            mDialog = new PayDialog(mContext);
            View layout = LayoutInflater.from(mDialog.getContext()).inflate(R.layout.dialog_pay, null);
            if (mTitleResId != 0) {
                TextView titleView = (TextView) layout.findViewById(R.id.pay_dialog_title);
                titleView.setText(mTitleResId);
                titleView.setVisibility(View.VISIBLE);
            }
            if (mCustomView != null) {
                ((FrameLayout) layout.findViewById(R.id.pay_dialog_content)).addView(mCustomView);
            }
            setButton(layout, R.id.pay_dialog_negative, mNegativeTextResId, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            setButton(layout, R.id.pay_dialog_positive, mPositiveTextResId, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            mDialog.setContentView(layout);
            // 85% of the screen width, e.g. a 1080 px screen gives 918 px; the height follows the
            // content.
            mDialog.getWindow().setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return mDialog;
        }

        private void setButton(View layout, int buttonId, int textResId, final DialogInterface.OnClickListener listener,
                               final int which) {
            // Without text the button keeps its layout state and gets no click handler; the shared
            // button bar is shown as soon as either button has text.
            if (textResId == 0) {
                return;
            }
            layout.findViewById(R.id.pay_dialog_buttons).setVisibility(View.VISIBLE);
            TextView button = (TextView) layout.findViewById(buttonId);
            button.setText(textResId);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // mDialog is always set here, since the handler is only attached inside
                        // create(); which tells BUTTON_NEGATIVE from BUTTON_POSITIVE when one
                        // listener serves both buttons.
                        listener.onClick(mDialog, which);
                    }
                }
            });
        }

        public void show() {
            create().show();
        }
    }
}
