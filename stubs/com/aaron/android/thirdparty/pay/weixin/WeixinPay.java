/*
 * Stand-in for the WeChat Pay SDK wrapper (WeChat's SDK and service can't be had here).
 * It never pays: like WeChat, it answers through the app's WXPayEntryActivity, with the extra
 * "errCode" -2 (cancelled) unless a test's own call sets setAnswerPaid(true) (then 0, paid).
 */
package com.aaron.android.thirdparty.pay.weixin;

import android.content.Context;
import android.content.Intent;

/**
 * WeChat payment of an order.
 */
public class WeixinPay {

    private static final String PAY_ENTRY_ACTIVITY = "com.android.chushi.personal.wxapi.WXPayEntryActivity";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static boolean sAnswerPaid = false;

    private final Context mContext;
    private final WeixinPayListener mListener;

    public WeixinPay(Context context, WeixinPayListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * TEST ONLY: makes the stand-in answer paid (true) or unpaid (false, the default).
     */
    public static void setAnswerPaid(boolean answerPaid) {
        sAnswerPaid = answerPaid;
    }

    /**
     * The prepay parameters from the server; the stand-in does not need them.
     */
    public void setPrePayId(String prePayId) {
    }

    public void doPay() {
        mListener.onStart();
        Intent intent = new Intent();
        intent.setClassName(mContext, PAY_ENTRY_ACTIVITY);
        intent.putExtra("errCode", sAnswerPaid ? ERR_OK : ERR_USER_CANCEL);
        mContext.startActivity(intent);
    }
}
