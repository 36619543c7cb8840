/*
 * Gson model shared by the new-order, in-preparation and order-search lists. data.orderList holds
 * plain Order entries.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Order;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单列表（新订单、备餐中、订单查询）
 */
public class NewOrderResult extends BaseResult {

    @SerializedName("data")
    private NewOrderData mNewOrderData;

    public NewOrderData getNewOrderData() {
        return mNewOrderData;
    }

    public static class NewOrderData extends BaseData {

        @SerializedName("orderList")
        private List<Order> mOrderList;

        /**
         * Returns null when the orderList key is missing.
         */
        public List<Order> getOrderList() {
            return mOrderList;
        }
    }
}
