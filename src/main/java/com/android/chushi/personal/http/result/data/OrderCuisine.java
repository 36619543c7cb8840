/*
 * One dish line of an order as Gson parses it: name, count and that line's total price. The price
 * is kept as the server's string, and each getter returns its field unchanged.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 订单中的一道菜
 */
public class OrderCuisine extends BaseData {

    @SerializedName("name")
    private String mName;

    @SerializedName("num")
    private int mNum;

    /**
     * 这道菜的总价，如 "25.00"
     */
    @SerializedName("totalPrice")
    private String mTotalPrice;

    public String getName() {
        return mName;
    }

    public int getNum() {
        return mNum;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }
}
