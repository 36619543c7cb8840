/*
 * Gson model of one order's details. data.orderInfo nests the status, serial number, expected and
 * actual arrival times, total price, the review list, a BaseInfo with customer and order-time
 * data, the DeliveryInfo and the ordered dishes. Each getter returns the parsed value unchanged.
 * Nested objects and lists are null when their keys are missing, so callers walk data, then
 * orderInfo, then baseInfo with a null check at each step.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Comment;
import com.android.chushi.personal.http.result.data.DeliveryInfo;
import com.android.chushi.personal.http.result.data.OrderCuisine;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsResult extends BaseResult {

    @SerializedName("data")
    private OrderDetailsData mOrderDetailsData;

    public OrderDetailsData getOrderDetailsData() {
        return mOrderDetailsData;
    }

    public static class OrderDetailsData extends BaseData {

        @SerializedName("orderInfo")
        private OrderInfo mOrderInfo;

        public OrderInfo getOrderInfo() {
            return mOrderInfo;
        }

        public static class OrderInfo extends BaseData {

            /**
             * A numeric status, unlike the string codes in the list results; a missing key reads
             * as 0.
             */
            @SerializedName("status")
            private int mStatus;

            @SerializedName("serialNumber")
            private String mSerialNumber;

            /**
             * The expected arrival time, kept as the server's string with no parsing here.
             */
            @SerializedName("preArriveTime")
            private String mPreArriveTime;

            /**
             * 实际送达时间
             */
            @SerializedName("arriveTime")
            private String mArriveTime;

            /**
             * A string amount; parse it as a decimal before doing arithmetic.
             */
            @SerializedName("totalPrice")
            private String mTotalPrice;

            /**
             * A list despite the singular name. It may be empty or null when the order has no
             * review.
             */
            @SerializedName("comment")
            private List<Comment> mComment;

            @SerializedName("baseInfo")
            private BaseInfo mBaseInfo;

            @SerializedName("deliveryInfo")
            private DeliveryInfo mDeliveryInfo;

            /**
             * The ordered dishes; null when cuisineInfo is absent.
             */
            @SerializedName("cuisineInfo")
            private List<OrderCuisine> mCuisineInfo;

            public int getStatus() {
                return mStatus;
            }

            public String getSerialNumber() {
                return mSerialNumber;
            }

            public String getPreArriveTime() {
                return mPreArriveTime;
            }

            public String getArriveTime() {
                return mArriveTime;
            }

            public String getTotalPrice() {
                return mTotalPrice;
            }

            public List<Comment> getComment() {
                return mComment;
            }

            public BaseInfo getBaseInfo() {
                return mBaseInfo;
            }

            public DeliveryInfo getDeliveryInfo() {
                return mDeliveryInfo;
            }

            public List<OrderCuisine> getCuisineInfo() {
                return mCuisineInfo;
            }

            /**
             * 订单基本信息
             */
            public static class BaseInfo extends BaseData {

                /**
                 * The order id is a string, unlike the numeric status.
                 */
                @SerializedName("orderId")
                private String mOrderId;

                @SerializedName("userName")
                private String mUserName;

                @SerializedName("userPhone")
                private String mUserPhone;

                /**
                 * 下单时间 "yyyy-MM-dd HH:mm:ss"
                 */
                @SerializedName("orderTime")
                private String mOrderTime;

                @SerializedName("remark")
                private String mRemark;

                public String getOrderId() {
                    return mOrderId;
                }

                public String getUserName() {
                    return mUserName;
                }

                public String getUserPhone() {
                    return mUserPhone;
                }

                /**
                 * Parse with the pattern "yyyy-MM-dd HH:mm:ss", for example through
                 * SimpleDateFormat. A different pattern fails or misreads the value.
                 */
                public String getOrderTime() {
                    return mOrderTime;
                }

                /**
                 * The remark can be null or empty when the customer left none.
                 */
                public String getRemark() {
                    return mRemark;
                }
            }
        }
    }
}
