package com.android.chushi.personal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.data.Balance;

/**
 * 选择支付方式弹窗: rows for balance ({@code R.id.balance_pay_layout}), Alipay
 * ({@code R.id.alipay_pay_layout}) and WeChat ({@code R.id.wechat_pay_layout}), the current
 * pay type checked and the balance shown when known; shows itself when created.
 */
public class SelectPayTypeCustomDialog extends Dialog {
    private static final int PAY_TYPE_WECHAT = 0;
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_BALANCE = 2;

    private final View mBalanceLayout;
    private final View mAlipayLayout;
    private final View mWechatLayout;

    /**
     * @param currentPayType 0 微信, 1 支付宝, 2 余额
     * @param balance        余额, may be null
     */
    public SelectPayTypeCustomDialog(Context context, int currentPayType, Balance balance) {
        super(context, R.style.dialog_no_title_full_screen);
        setContentView(R.layout.dialog_select_pay_type);
        mBalanceLayout = findViewById(R.id.balance_pay_layout);
        mAlipayLayout = findViewById(R.id.alipay_pay_layout);
        mWechatLayout = findViewById(R.id.wechat_pay_layout);
        setChecked(mBalanceLayout, currentPayType == PAY_TYPE_BALANCE);
        setChecked(mAlipayLayout, currentPayType == PAY_TYPE_ALIPAY);
        setChecked(mWechatLayout, currentPayType == PAY_TYPE_WECHAT);
        if (balance != null) {
            TextView balanceText = (TextView) mBalanceLayout.findViewById(R.id.tv_balance_text);
            balanceText.setText("(¥ " + balance.getBalance() + " )");
            balanceText.setVisibility(View.VISIBLE);
        }
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    private void setChecked(View payLayout, boolean checked) {
        ((CheckBox) payLayout.findViewById(R.id.pay_Type_checkBox)).setChecked(checked);
    }

    /**
     * 支付方式的点击监听; the clicked row's id tells the pay type
     */
    public void setViewOnClickListener(View.OnClickListener listener) {
        mBalanceLayout.setOnClickListener(listener);
        mAlipayLayout.setOnClickListener(listener);
        mWechatLayout.setOnClickListener(listener);
    }
}
