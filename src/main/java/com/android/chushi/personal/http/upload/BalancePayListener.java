package com.android.chushi.personal.http.upload;

import com.aaron.android.thirdparty.pay.PayListener;

/**
 * 余额支付的监听器
 */
public interface BalancePayListener extends PayListener{
}
