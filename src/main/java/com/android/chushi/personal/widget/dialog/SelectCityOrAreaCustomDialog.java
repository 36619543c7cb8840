/*
 * Shows a full-width bottom sheet whose layout holds a cancel / confirm bar and a frame for the
 * caller's content. setContentView(View) is redirected into that frame, and the two listener
 * setters attach to the bar's buttons.
 */
package com.android.chushi.personal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.chushi.personal.R;

/**
 * 底部选择弹窗 (城市区域、银行卡): a bar with cancel and confirm over the caller's content;
 * shows itself when created.
 */
public class SelectCityOrAreaCustomDialog extends Dialog {
    private final FrameLayout mContentLayout;

    public SelectCityOrAreaCustomDialog(Context context) {
        super(context, R.style.dialog_no_title_full_screen);
        super.setContentView(R.layout.dialog_select_bottom);
        mContentLayout = (FrameLayout) findViewById(R.id.select_area_dialog_content);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown at once, so callers add content and listeners to a dialog that is already visible.
        show();
    }

    /**
     * 设置内容; the view goes below the cancel / confirm bar, replacing earlier content.
     */
    @Override
    public void setContentView(View view) {
        // Clearing first lets repeated calls swap the content rather than stack it.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 取消按钮监听
     */
    public void setNegativeClickListener(View.OnClickListener listener) {
        // Nothing here dismisses the dialog on cancel; the caller's listener has to do it.
        findViewById(R.id.select_area_dialog_cancel).setOnClickListener(listener);
    }

    /**
     * 确定按钮监听
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        findViewById(R.id.select_area_dialog_confirm).setOnClickListener(listener);
    }
}
