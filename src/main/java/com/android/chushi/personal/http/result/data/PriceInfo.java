/*
 * Price breakdown of an order: total, discount and the amount actually paid. All three are kept as
 * strings as Gson reads them, and no arithmetic is done on them here.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 价格信息
 */
public class PriceInfo extends BaseData{

	@SerializedName("totalAmount")
	private String totalAmount;
	
	@SerializedName("discount")
	private String discount;
	
	/**
	 * Not derived from totalAmount and discount; each setter stores its value on its own.
	 */
	@SerializedName("actualAmount")
	private String actualAmount;

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getActualAmount() {
		return actualAmount;
	}
	
	
}
