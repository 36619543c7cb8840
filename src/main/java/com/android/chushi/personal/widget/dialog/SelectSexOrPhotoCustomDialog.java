/*
 * Shows a bottom sheet with two choices and a cancel button, with texts picked by the type string.
 * The constructor fills the texts, makes cancel dismiss, places the window full width at the
 * bottom and shows it. Callers attach their handlers afterwards.
 */
package com.android.chushi.personal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.chushi.personal.R;

/**
 * 底部选择弹窗: type "0" offers 男 / 女, type "1" offers 拍照 / 从相册选择, as
 * {@code R.id.dialog_text_one} / {@code R.id.dialog_text_second}; shows itself when created.
 * Cancel dismisses it unless a negative listener is set.
 */
public class SelectSexOrPhotoCustomDialog extends Dialog {
    /**
     * 选择性别
     */
    private static final String TYPE_SEX = "0";
    /**
     * 选择照片
     */
    private static final String TYPE_PHOTO = "1";

    private final TextView mTextOne;
    private final TextView mTextSecond;

    public SelectSexOrPhotoCustomDialog(Context context, String type) {
        super(context, R.style.dialog_no_title_full_screen);
        setContentView(R.layout.dialog_select_sex_or_photo);
        mTextOne = (TextView) findViewById(R.id.dialog_text_one);
        mTextSecond = (TextView) findViewById(R.id.dialog_text_second);
        // Calling equals on the constant keeps a null type from failing; a null or unknown type
        // leaves both texts as the layout has them.
        if (TYPE_SEX.equals(type)) {
            mTextOne.setText(R.string.widget_sex_male);
            mTextSecond.setText(R.string.widget_sex_female);
        } else if (TYPE_PHOTO.equals(type)) {
            mTextOne.setText(R.string.widget_take_photo);
            mTextSecond.setText(R.string.widget_choose_photo);
        }
        // Default cancel behaviour; setNegativeClickListener replaces it, so a caller's listener
        // must dismiss the dialog itself.
        setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * 两个选项的点击监听
     */
    public void setTextViewOnClickListener(View.OnClickListener listener) {
        // One listener serves both options; it can tell them apart by the clicked view's id.
        mTextOne.setOnClickListener(listener);
        mTextSecond.setOnClickListener(listener);
    }

    /**
     * 取消按钮监听
     */
    public void setNegativeClickListener(View.OnClickListener listener) {
        findViewById(R.id.sex_photo_dialog_cancel).setOnClickListener(listener);
    }
}
