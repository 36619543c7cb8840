/*
 * Holds one order as Gson parses it from a JSON response, filling each field from the key in its
 * SerializedName annotation. A field whose key is absent stays null, 0 or false. Prices and times
 * stay the strings the server sent, so any arithmetic or date parsing happens in the caller.
 * Dishes and comments nest as OrderCuisine and Comment lists, and every getter returns the stored
 * value unchanged.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单（新订单、备餐中、订单查询）
 */
public class Order extends BaseData {

    @SerializedName("orderId")
    private String mOrderId;

    /**
     * 订单序号
     */
    @SerializedName("serialNumber")
    private String mSerialNumber;

    /**
     * Raw status code from the server; this class attaches no meaning to its values.
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * 0 自行配送，1 达达配送，2 品质配送
     */
    @SerializedName("deliveryType")
    private int mDeliveryType;

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("userPhone")
    private String mUserPhone;

    @SerializedName("address")
    private String mAddress;

    /**
     * 下单时间 "yyyy-MM-dd HH:mm:ss"
     */
    @SerializedName("orderTime")
    private String mOrderTime;

    /**
     * 期望送达时间
     */
    @SerializedName("preArriveTime")
    private String mPreArriveTime;

    @SerializedName("remark")
    private String mRemark;

    /**
     * Kept as a string, like the fee, coupon and paid amounts below, so nothing is rounded or
     * converted here.
     */
    @SerializedName("totalPrice")
    private String mTotalPrice;

    /**
     * 配送费
     */
    @SerializedName("shippingFee")
    private String mShippingFee;

    /**
     * 优惠券金额
     */
    @SerializedName("couponPrice")
    private String mCouponPrice;

    /**
     * 实付金额
     */
    @SerializedName("actualPrice")
    private String mActualPrice;

    /**
     * False both when the server says so and when the key is missing.
     */
    @SerializedName("isNewCustomer")
    private boolean mIsNewCustomer;

    @SerializedName("orderCuisine")
    private List<OrderCuisine> mOrderCuisine;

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

    public String getPreArriveTime() {
        return mPreArriveTime;
    }

    public String getRemark() {
        return mRemark;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public String getShippingFee() {
        return mShippingFee;
    }

    public String getCouponPrice() {
        return mCouponPrice;
    }

    public String getActualPrice() {
        return mActualPrice;
    }

    public boolean isNewCustomer() {
        return mIsNewCustomer;
    }

    /**
     * Null rather than empty when the response has no orderCuisine key; getComments behaves the
     * same way for comments.
     */
    public List<OrderCuisine> getOrderCuisine() {
        return mOrderCuisine;
    }

    public List<Comment> getComments() {
        return mComments;
    }
}
