/*
 * Holds the parsed response for the kitchen main screen. Gson maps the top-level "data" object
 * into KitchenMainData, which carries a message int, an optional nested NotifyData, two float
 * income values, three string fields and an open-status int. Gson fills the annotated fields
 * directly, so the setters matter only for hand-built objects. Absent keys leave numbers at 0 and
 * objects null, and nothing here converts or checks the values.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class KitchenMainResult extends BaseResult {

    /**
     * Written by setData and read back by getKitchenMainData. The two methods differ in name but
     * share this field, which is null when "data" is absent.
     */
    @SerializedName("data")
    private KitchenMainData mData;


    public void setData(KitchenMainData data) {
        this.mData = data;
    }

    public KitchenMainData getKitchenMainData() {
        return mData;
    }

    public static class KitchenMainData extends BaseData {
        @SerializedName("message")
        private int mMessage;
        /**
         * Null when the response carries no "notify" object, so check it before reading its title
         * or content.
         */
        @SerializedName("notify")
        private NotifyData mNotify;
        /**
         * Held as a float, so a JSON value such as 0.1 is stored as the nearest float. Format it
         * to the needed decimal places for display rather than printing the raw value.
         */
        @SerializedName("income_today")
        private float mIncomeToday;
        @SerializedName("income_tomorrow")
        private float mIncomeTomorrow;
        /**
         * These three stay as the strings sent. Numeric use needs parsing, which throws
         * NumberFormatException on an empty or non-numeric value.
         */
        @SerializedName("all_prepare_today")
        private String mAllPrepareToday;
        @SerializedName("all_order_today")
        private String mAllOrderToday;
        @SerializedName("all_order_tomorrow")
        private String mAllOrderTomorrow;
        /**
         * Reads 0 when "open_status" is absent, the same as a sent 0.
         */
        @SerializedName("open_status")
        private int mOpenStatus;

        public void setMessage(int message) {
            this.mMessage = message;
        }

        public void setNotify(NotifyData notify) {
            this.mNotify = notify;
        }

        public void setIncomeToday(float incomeToday) {
            this.mIncomeToday = incomeToday;
        }

        public void setIncomeTomorrow(float incomeTomorrow) {
            this.mIncomeTomorrow = incomeTomorrow;
        }

        public void setAllPrepareToday(String allPrepareToday) {
            this.mAllPrepareToday = allPrepareToday;
        }

        public void setAllOrderToday(String allOrderToday) {
            this.mAllOrderToday = allOrderToday;
        }

        public void setAllOrderTomorrow(String allOrderTomorrow) {
            this.mAllOrderTomorrow = allOrderTomorrow;
        }

        public void setOpenStatus(int openStatus) {
            this.mOpenStatus = openStatus;
        }

        public int getMessage() {
            return mMessage;
        }

        public NotifyData getNotify() {
            return mNotify;
        }

        public float getIncomeToday() {
            return mIncomeToday;
        }

        public float getIncomeTomorrow() {
            return mIncomeTomorrow;
        }

        public String getAllPrepareToday() {
            return mAllPrepareToday;
        }

        public String getAllOrderToday() {
            return mAllOrderToday;
        }

        public String getAllOrderTomorrow() {
            return mAllOrderTomorrow;
        }

        public int getOpenStatus() {
            return mOpenStatus;
        }

        public static class NotifyData extends BaseData {
            @SerializedName("title")
            private String mTitle;
            @SerializedName("content")
            private String mContent;
            @SerializedName("msgId")
            private String mMsgId;
            /**
             * Kept as the raw string sent; no date parsing happens here.
             */
            @SerializedName("createTime")
            private String mCreateTime;

            public String getCreateTime() {
                return mCreateTime;
            }

            public void setCreateTime(String createTime) {
                this.mCreateTime = createTime;
            }

            public void setMsgId(String msgId) {
                this.mMsgId = msgId;
            }

            public void setTitle(String title) {
                this.mTitle = title;
            }

            public void setContent(String content) {
                this.mContent = content;
            }

            public String getMsgId() {
                return mMsgId;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getContent() {
                return mContent;
            }
        }
    }
}
