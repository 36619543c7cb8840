/*
 * Stand-in for the Alipay payment SDK wrapper (Alipay's SDK and service can't be had here).
 */
package com.aaron.android.thirdparty.pay.alipay;

import com.aaron.android.thirdparty.pay.PayListener;

/**
 * Hears the outcome of an Alipay payment.
 */
public interface OnAliPayListener extends PayListener {

    /**
     * The payment waits for confirmation by Alipay.
     */
    void confirm();
}
