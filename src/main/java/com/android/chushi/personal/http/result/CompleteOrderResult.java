/*
 * Gson model of finished orders. data.orderList holds CompleteOrder entries. Each entry is an
 * Order plus its actual arrival time and a string flag that says whether a review exists.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Order;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已完成订单列表（完成、取消、拒单）
 */
public class CompleteOrderResult extends BaseResult {

    @SerializedName("data")
    private CompleteOrderData mCompleteOrderData;

    public CompleteOrderData getCompleteOrderData() {
        return mCompleteOrderData;
    }

    public static class CompleteOrderData extends BaseData {

        @SerializedName("orderList")
        private List<CompleteOrder> mOrderList;

        /**
         * Returns null when the orderList key is missing.
         */
        public List<CompleteOrder> getOrderList() {
            return mOrderList;
        }

        /**
         * An order with its arrival time and whether it has a review; status 6 已完成，7 已取消，8 已拒单.
         */
        public static class CompleteOrder extends Order {

            /**
             * 实际送达时间
             */
            @SerializedName("arriveTime")
            private String mArriveTime;

            /**
             * "0" 没有评价，"1" 有评价
             */
            @SerializedName("hasComment")
            private String mHasComment;

            public String getArriveTime() {
                return mArriveTime;
            }

            /**
             * The flag is a string, so compare it with "1" instead of parsing it. A missing key
             * gives null, not "0".
             */
            public String getHasComment() {
                return mHasComment;
            }
        }
    }
}
