package com.aaron.android.thirdparty.pay;

/**
 * Base of the payment ways.
 */
public abstract class Pay<T> {

    /**
     * Prepares the payment service before paying.
     */
    public abstract void initPayApi();

    /**
     * Starts the payment; the outcome goes to the payment's listener.
     */
    public abstract void doPay();
}
