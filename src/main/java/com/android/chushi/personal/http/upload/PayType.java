/*
 * Maps each of three payment methods to a PayTypeData built once, when the enum loads, from its
 * int code 0, 1 or 2.
 */
package com.android.chushi.personal.http.upload;

import com.android.chushi.personal.http.result.data.PayTypeData;

public enum PayType {
	
	/**
	 * The codes are qualified with PayType because they are declared below. As compile-time
	 * constants, their values are inlined, so nothing is read before initialization.
	 */
	WECHAT_PAY(PayType.PAY_TYPE_WECHAT),ALI_PAY(PayType.PAY_TYPE_ALI),BALANCE(PayType.PAY_TYPE_BALANCE);

	/**
	 * 微信支付
	 */
	public static final int PAY_TYPE_WECHAT = 0;
	/**
	 * 支付宝支付
	 */
	public static final int PAY_TYPE_ALI = 1;
	/**
	 * 余额支付
	 */
	public static final int PAY_TYPE_BALANCE = 2;
	
	
	private PayTypeData mPayTypeData;
	
	private PayType(int iPayType){
		mPayTypeData = new PayTypeData(iPayType);
	}
	
	public PayTypeData getPayTypeData(){
		return mPayTypeData;
	}
	
}
