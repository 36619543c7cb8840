/*
 * Delivery details: a numeric type plus the courier name and phone, filled by Gson from the keys
 * named in the annotations.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 配送信息
 */
public class DeliveryInfo extends BaseData{

	/**
	 * Defaults to 0 when the response omits the key.
	 */
	@SerializedName("type")
	private int type;
	
	@SerializedName("courierName")
	private String courierName;
	
	@SerializedName("courierPhone")
	private String courierPhone;

	public void setType(int type) {
		this.type = type;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public void setCourierPhone(String courierPhone) {
		this.courierPhone = courierPhone;
	}

	public int getType() {
		return type;
	}

	public String getCourierName() {
		return courierName;
	}

	public String getCourierPhone() {
		return courierPhone;
	}
}
