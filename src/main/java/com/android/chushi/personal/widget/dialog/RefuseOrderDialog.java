package com.android.chushi.personal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.chushi.personal.R;

/**
 * 拒单弹窗: asks for the reason of a refusal; shows itself when created. Its cancel and confirm
 * buttons ({@code R.id.refuse_dialog_cancel}, {@code R.id.refuse_dialog_confirm}) report to the
 * listener of {@link #setViewOnClickListener}.
 */
public class RefuseOrderDialog extends Dialog {
    private final EditText mReasonEdit;

    public RefuseOrderDialog(Context context) {
        super(context, R.style.dialog_no_title_full_screen);
        setContentView(R.layout.dialog_refuse_order);
        mReasonEdit = (EditText) findViewById(R.id.refuse_dialog_reason);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * 设置取消、确定按钮的点击监听
     */
    public void setViewOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.refuse_dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.refuse_dialog_confirm).setOnClickListener(listener);
    }

    /**
     * 拒单原因输入框
     */
    public EditText getReasonEdit() {
        return mReasonEdit;
    }
}
