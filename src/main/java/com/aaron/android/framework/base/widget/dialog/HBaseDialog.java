/*
 * Builds a title-less dialog from one inflated layout, making each part visible only when the
 * Builder was given content for it. The Builder collects text, listeners and a custom view.
 * create() inflates and fills the layout once and caches the dialog, and show() goes through
 * create(). Each button click runs its listener with the cached dialog and then dismisses it.
 */
package com.aaron.android.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.chushi.personal.R;

/**
 * A plain dialog with an optional title, message, custom view and two buttons, built by
 * {@link Builder}.
 */
public class HBaseDialog extends Dialog {

    public HBaseDialog(Context context) {
        super(context);
        // The layout carries its own title, so the window's title bar is removed; this has to
        // happen before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mCustomView;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Cached by create(), so setters called after the first create() change nothing in the
         * built dialog.
         */
        private HBaseDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageResId) {
            return setMessage(mContext.getText(messageResId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textResId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textResId), listener);
        }

        public Builder setCustomView(View view) {
            mCustomView = view;
            return this;
        }

        /**
         * Builds the dialog on the first call from what was set so far; later calls return that
         * same dialog, so {@code builder.create().dismiss()} closes the one that {@link #show()}
         * showed.
         */
        public HBaseDialog create() {
            if (mDialog == null) {
                mDialog = new HBaseDialog(mContext);
                // Inflated without a parent; the dialog's setContentView attaches it below.
                View root = LayoutInflater.from(mContext).inflate(R.layout.aaron_dialog_base, null);
                setText((TextView) root.findViewById(R.id.aaron_dialog_title), mTitle);
                setText((TextView) root.findViewById(R.id.aaron_dialog_message), mMessage);
                // The custom view must not already have a parent, or addView throws.
                if (mCustomView != null) {
                    ViewGroup customFrame = (ViewGroup) root.findViewById(R.id.aaron_dialog_custom);
                    customFrame.addView(mCustomView);
                    customFrame.setVisibility(View.VISIBLE);
                }
                // Each setButton call returns whether its button was shown, and the button row
                // appears if either one was.
                boolean hasNegative = setButton((TextView) root.findViewById(R.id.aaron_dialog_negative),
                        mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
                boolean hasPositive = setButton((TextView) root.findViewById(R.id.aaron_dialog_positive),
                        mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
                if (hasNegative || hasPositive) {
                    root.findViewById(R.id.aaron_dialog_buttons).setVisibility(View.VISIBLE);
                }
                mDialog.setContentView(root);
            }
            return mDialog;
        }

        public HBaseDialog show() {
            HBaseDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void setText(TextView textView, CharSequence text) {
            // A null or empty text leaves the view untouched, so it keeps the visibility the
            // layout gives it.
            if (text != null && text.length() > 0) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A button calls its listener with the dialog, then dismisses the dialog.
         */
        private boolean setButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener,
                                  final int which) {
            // Only the text decides whether the button exists: a null text omits it even when a
            // listener is given, while a text with a null listener gives a button that only
            // dismisses.
            if (text == null) {
                return false;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the cached dialog and the DialogInterface constant for
                    // this button, e.g. BUTTON_NEGATIVE for the left one.
                    if (listener != null) {
                        listener.onClick(mDialog, which);
                    }
                    // Dismissal follows the listener in every case, so a listener cannot keep the
                    // dialog open.
                    mDialog.dismiss();
                }
            });
            return true;
        }
    }
}
