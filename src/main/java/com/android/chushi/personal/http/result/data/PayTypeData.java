/*
 * Payment method data, created with the payment type as an int.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;

/**
 * 支付方式：0 微信，1 支付宝，2 余额
 */
public class PayTypeData extends BaseData {

    public PayTypeData(int payType) {
    }
}
