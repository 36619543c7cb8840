package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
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

        public List<DeliveryOrder> getOrderList() {
            return mOrderList;
        }

        public static class DeliveryOrder extends BaseData {

            @SerializedName("orderId")
            private String mOrderId;

            @SerializedName("serialNumber")
            private String mSerialNumber;

            @SerializedName("preArriveTime")
            private String mPreArriveTime;

            @SerializedName("userName")
            private String mUserName;

            @SerializedName("userPhone")
            private String mUserPhone;

            @SerializedName("address")
            private String mAddress;

            @SerializedName("orderTime")
            private String mOrderTime;

            /**
             * "0" 待配送员接单，"1" 待配送员取货，"2" 配送中
             */
            @SerializedName("deliveryStatus")
            private String mDeliveryStatus;

            /**
             * 0 自行配送，1 达达配送，2 品质配送
             */
            @SerializedName("deliveryType")
            private int mDeliveryType;

            @SerializedName("courierName")
            private String mCourierName;

            @SerializedName("courierPhone")
            private String mCourierPhone;

            public String getOrderId() {
                return mOrderId;
            }

            public String getSerialNumber() {
                return mSerialNumber;
            }

            public String getPreArriveTime() {
                return mPreArriveTime;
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

            public String getOrderTime() {
                return mOrderTime;
            }

            public String getDeliveryStatus() {
                return mDeliveryStatus;
            }

            public int getDeliveryType() {
                return mDeliveryType;
            }

            public String getCourierName() {
                return mCourierName;
            }

            public String getCourierPhone() {
                return mCourierPhone;
            }
        }
    }
}
