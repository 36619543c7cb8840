/*
 * Gson model of orders being delivered. data.orderList holds DeliveryOrder entries. Each entry is
 * an Order plus a string delivery status and the courier's name and phone.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Order;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 配送中订单列表
 */
public class DeliveryOrderResult extends BaseResult {

    @SerializedName("data")
    private DeliveryOrderData mDeliveryOrderData;

    public DeliveryOrderData getDeliveryOrderData() {
        return mDeliveryOrderData;
    }

    public static class DeliveryOrderData extends BaseData {

        @SerializedName("orderList")
        private List<DeliveryOrder> mOrderList;

        /**
         * Returns null when the orderList key is missing.
         */
        public List<DeliveryOrder> getOrderList() {
            return mOrderList;
        }

        /**
         * An order with its delivery status and courier.
         */
        public static class DeliveryOrder extends Order {

            /**
             * "0" 待配送员接单，"1" 待配送员取货，"2" 配送中
             */
            @SerializedName("deliveryStatus")
            private String mDeliveryStatus;

            @SerializedName("courierName")
            private String mCourierName;

            @SerializedName("courierPhone")
            private String mCourierPhone;

            /**
             * The status is a string code from "0" to "2", so compare it as text. A missing key
             * gives null.
             */
            public String getDeliveryStatus() {
                return mDeliveryStatus;
            }

            public String getCourierName() {
                return mCourierName;
            }

            /**
             * Returned exactly as the server sent it, or null when the key is absent.
             */
            public String getCourierPhone() {
                return mCourierPhone;
            }
        }
    }
}
