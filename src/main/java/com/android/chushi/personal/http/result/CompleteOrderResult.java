package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Comment;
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

        public List<CompleteOrder> getOrderList() {
            return mOrderList;
        }

        public static class CompleteOrder extends BaseData {

            @SerializedName("orderId")
            private String mOrderId;

            @SerializedName("serialNumber")
            private String mSerialNumber;

            /**
             * 6 已完成，7 已取消，8 已拒单
             */
            @SerializedName("status")
            private int mStatus;

            @SerializedName("deliveryType")
            private int mDeliveryType;

            /**
             * 实际送达时间
             */
            @SerializedName("arriveTime")
            private String mArriveTime;

            @SerializedName("userName")
            private String mUserName;

            @SerializedName("userPhone")
            private String mUserPhone;

            @SerializedName("address")
            private String mAddress;

            @SerializedName("totalPrice")
            private String mTotalPrice;

            /**
             * "0" 没有评价，"1" 有评价
             */
            @SerializedName("hasComment")
            private String mHasComment;

            @SerializedName("comments")
            private List<Comment> mComments;

            public String getOrderId() {
                return mOrderId;
            }

            public String getSerialNumber() {
                return mSerialNumber;
            }

            public int getStatus() {
                return mStatus;
            }

            public int getDeliveryType() {
                return mDeliveryType;
            }

            public String getArriveTime() {
                return mArriveTime;
            }

            public String getUserName() {
                return mUserName;
            }

            public String getUserPhone() {
                return mUserPhone;
            }

            public String getAddress() {
                return mAddress;
            }

            public String getTotalPrice() {
                return mTotalPrice;
            }

            public String getHasComment() {
                return mHasComment;
            }

            public List<Comment> getComments() {
                return mComments;
            }
        }
    }
}
