/*
 * Stand-in for the Alipay payment SDK wrapper (Alipay's SDK and service can't be had here).
 * It never pays: it answers unpaid (onFailure) unless a test's own call sets setAnswerPaid(true).
 */
package com.aaron.android.thirdparty.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Alipay payment of an order; the listener hears the answer on the main thread.
 */
public class AliPay {

    private static boolean sAnswerPaid = false;

    private final OnAliPayListener mListener;

    public AliPay(Activity activity, OnAliPayListener listener) {
        mListener = listener;
    }

    /**
     * TEST ONLY: makes the stand-in answer paid (true) or unpaid (false, the default).
     */
    public static void setAnswerPaid(boolean answerPaid) {
        sAnswerPaid = answerPaid;
    }

    /**
     * The signed order string from the server; the stand-in does not need it.
     */
    public void setPayOrderInfo(String orderInfo) {
    }

    public void doPay() {
        final boolean paid = sAnswerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onStart();
                if (paid) {
                    mListener.onSuccess();
                } else {
                    mListener.onFailure("支付宝支付未完成");
                }
            }
        });
    }
}
