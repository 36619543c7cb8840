/*
 * Describes the JSON body of an order-detail response as a tree of Gson-mapped classes. The outer
 * result holds a "data" object. That object holds an "orderList" array, and each order carries its
 * own arrays of dishes ("orderCuisine") and "comments". Gson fills every field by reflection from
 * its @SerializedName key, so parsing does not go through the setters and getters. Any key missing
 * from the JSON leaves its field at the Java default: null for strings, objects and lists, 0 for
 * numbers and false for booleans.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds only the "data" payload on top of whatever BaseResult maps.
 */
public class OrderStatisticsDetailResult extends BaseResult {
    /**
     * Null when the response has no "data" key or sends JSON null. Callers reach orders through
     * getOrderStatisticsDetailData().getOrderList(), so both levels need a null check.
     */
    @SerializedName("data")
    private OrderStaisticsDetailData mOrderStatisticsDetailAllData;

    /**
     * The setter and getter use different property names, so tools that pair accessors by name see
     * two separate properties. Gson is unaffected because it reads and writes the field directly.
     */
    public void setOrderStatisticsDetailAllData(OrderStaisticsDetailData orderStatisticsDetailAllData) {
        mOrderStatisticsDetailAllData = orderStatisticsDetailAllData;
    }

    public OrderStaisticsDetailData getOrderStatisticsDetailData() {
        return mOrderStatisticsDetailAllData;
    }

    /**
     * Static, so Gson can create it without an enclosing result instance. The same holds for every
     * nested class below.
     */
    public static class OrderStaisticsDetailData {
        /**
         * An empty JSON array gives an empty list, while a missing key gives null.
         */
        @SerializedName("orderList")
        private List<OrderListData> mOrderList;

        public void setOrderList(List<OrderListData> orderList) {
            mOrderList = orderList;
        }

        public List<OrderListData> getOrderList() {
            return mOrderList;
        }

        /**
         * One order as sent by the server. Field types follow the JSON, and no value is derived or
         * checked here.
         */
        public static class OrderListData {
            /**
             * Kept as raw text, with no time parsing in this class.
             */
            @SerializedName("preArriveTime")
            private String mPreArriveTime;
            @SerializedName("orderId")
            private String mOrderId;
            /**
             * Declared int, so Gson accepts a JSON number or a numeric string such as "7". A
             * non-numeric string throws JsonSyntaxException and fails the whole response.
             */
            @SerializedName("serialNumber")
            private int mSerialNumber;
            @SerializedName("userName")
            private String mUserName;
            /**
             * Declared Object, so Gson picks the runtime type from the JSON: a string gives
             * String, a number Double, an object a map and an array a list. Callers must check
             * with instanceof before casting. CommentsData.userImg is typed String instead.
             */
            @SerializedName("userImg")
            private Object mUserImg;
            @SerializedName("userPhone")
            private String mUserPhone;
            @SerializedName("address")
            private String mAddress;
            @SerializedName("orderTime")
            private String mOrderTime;
            @SerializedName("remark")
            private String mRemark;
            /**
             * Money fields typed String keep the server's text as sent, so "5.00" stays "5.00".
             * Any arithmetic needs parsing by the caller.
             */
            @SerializedName("shippingFee")
            private String mShippingFee;
            @SerializedName("couponName")
            private String mCouponName;
            /**
             * Declared int, so a fractional value such as 5.5 makes Gson throw rather than round.
             */
            @SerializedName("couponPrice")
            private int mCouponPrice;
            @SerializedName("totalPrice")
            private String mTotalPrice;
            /**
             * Reads false when the key is absent, which looks the same as an explicit false. Its
             * getter is named isIsNewCustomer.
             */
            @SerializedName("isNewCustomer")
            private boolean mIsNewCustomer;
            /**
             * Raw numeric code with no mapping to meanings in this class; 0 when the key is
             * absent. The same applies to deliveryType.
             */
            @SerializedName("status")
            private int mStatus;
            @SerializedName("deliveryType")
            private int mDeliveryType;
            /**
             * Null when absent. Each element's totalPrice is stored independently, not summed into
             * the order's totalPrice.
             */
            @SerializedName("orderCuisine")
            private List<OrderCuisineData> mOrderCuisine;
            /**
             * Null when absent, otherwise one CommentsData per element.
             */
            @SerializedName("comments")
            private List<CommentsData> mComments;

            public void setPreArriveTime(String preArriveTime) {
                mPreArriveTime = preArriveTime;
            }

            public void setOrderId(String orderId) {
                mOrderId = orderId;
            }

            public void setSerialNumber(int serialNumber) {
                mSerialNumber = serialNumber;
            }

            public void setUserName(String userName) {
                mUserName = userName;
            }

            public void setUserImg(Object userImg) {
                mUserImg = userImg;
            }

            public void setUserPhone(String userPhone) {
                mUserPhone = userPhone;
            }

            public void setAddress(String address) {
                mAddress = address;
            }

            public void setOrderTime(String orderTime) {
                mOrderTime = orderTime;
            }

            public void setRemark(String remark) {
                mRemark = remark;
            }

            public void setShippingFee(String shippingFee) {
                mShippingFee = shippingFee;
            }

            public void setCouponName(String couponName) {
                mCouponName = couponName;
            }

            public void setCouponPrice(int couponPrice) {
                mCouponPrice = couponPrice;
            }

            public void setTotalPrice(String totalPrice) {
                mTotalPrice = totalPrice;
            }

            public void setIsNewCustomer(boolean isNewCustomer) {
                mIsNewCustomer = isNewCustomer;
            }

            public void setStatus(int status) {
                mStatus = status;
            }

            public void setDeliveryType(int deliveryType) {
                mDeliveryType = deliveryType;
            }

            public void setOrderCuisine(List<OrderCuisineData> orderCuisine) {
                mOrderCuisine = orderCuisine;
            }

            public void setComments(List<CommentsData> comments) {
                mComments = comments;
            }

            public String getPreArriveTime() {
                return mPreArriveTime;
            }

            public String getOrderId() {
                return mOrderId;
            }

            public int getSerialNumber() {
                return mSerialNumber;
            }

            public String getUserName() {
                return mUserName;
            }

            public Object getUserImg() {
                return mUserImg;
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

            public String getRemark() {
                return mRemark;
            }

            public String getShippingFee() {
                return mShippingFee;
            }

            public String getCouponName() {
                return mCouponName;
            }

            public int getCouponPrice() {
                return mCouponPrice;
            }

            public String getTotalPrice() {
                return mTotalPrice;
            }

            public boolean isIsNewCustomer() {
                return mIsNewCustomer;
            }

            public int getStatus() {
                return mStatus;
            }

            public int getDeliveryType() {
                return mDeliveryType;
            }

            public List<OrderCuisineData> getOrderCuisine() {
                return mOrderCuisine;
            }

            public List<CommentsData> getComments() {
                return mComments;
            }

            /**
             * One dish line in an order. Nothing here computes or checks totalPrice from price and
             * num. For example, price "12.5" with num 2 is stored as sent, and totalPrice holds
             * whatever double the server gives.
             */
            public static class OrderCuisineData {
                @SerializedName("scheduleId")
                private int mScheduleId;
                @SerializedName("name")
                private String mName;
                @SerializedName("num")
                private int mNum;
                @SerializedName("price")
                private String mPrice;
                /**
                 * Parsed to double, so a numeric string such as "25.00" becomes 25.0 and its
                 * formatting is lost.
                 */
                @SerializedName("totalPrice")
                private double mTotalPrice;

                public void setScheduleId(int scheduleId) {
                    mScheduleId = scheduleId;
                }

                public void setName(String name) {
                    mName = name;
                }

                public void setNum(int num) {
                    mNum = num;
                }

                public void setPrice(String price) {
                    mPrice = price;
                }

                public void setTotalPrice(double totalPrice) {
                    mTotalPrice = totalPrice;
                }

                public int getScheduleId() {
                    return mScheduleId;
                }

                public String getName() {
                    return mName;
                }

                public int getNum() {
                    return mNum;
                }

                public String getPrice() {
                    return mPrice;
                }

                public double getTotalPrice() {
                    return mTotalPrice;
                }
            }

            /**
             * Field names lack the m prefix used elsewhere. The JSON mapping comes only from the
             * annotations, so the Java names do not matter to parsing.
             */
            public static class CommentsData {
                @SerializedName("content")
                private String content;
                @SerializedName("createTime")
                private String createTime;
                /**
                 * Float defaulting to 0.0f when absent, so a missing rating reads the same as a
                 * zero rating.
                 */
                @SerializedName("rank")
                private float rank;
                @SerializedName("name")
                private String name;
                /**
                 * Typed String, unlike the order's Object userImg. A JSON object at this key makes
                 * Gson throw.
                 */
                @SerializedName("userImg")
                private String userImg;

                public void setContent(String content) {
                    this.content = content;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public String getContent() {
                    return content;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public float getRank() {
                    return rank;
                }

                public void setRank(float rank) {
                    this.rank = rank;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUserImg() {
                    return userImg;
                }

                public void setUserImg(String userImg) {
                    this.userImg = userImg;
                }
            }
        }
    }
}
