package com.aaron.android.thirdparty.pay;

/**
 * Hears the outcome of a payment.
 */
public interface PayListener {

    void onStart();

    void onSuccess();

    void onFailure(String errorMessage);
}
