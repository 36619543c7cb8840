/*
 * Holds the account balance and whether a payment password exists, both as strings that Gson maps
 * from the keys in the annotations. Payment code compares hasPwd with the two constants below.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 账户余额
 */
public class Balance extends BaseData{

	@SerializedName("balance")
	private String balance;
	@SerializedName("hasPwd")
	private String hasPwd;
	
	/**
	 * 是否设置过支付密码：0-无，1-有
	 */
	public static final String BALANCE_UNENABLE = "0";
	public static final String BALANCE_ENABLE = "1";
	
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getHasPwd() {
		return hasPwd;
	}
	public void setHasPwd(String hasPwd) {
		this.hasPwd = hasPwd;
	}
	
	
}
