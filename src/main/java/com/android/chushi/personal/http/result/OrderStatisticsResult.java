/*
 * Maps the data-overview response: the "data" object carries order counts, income and several rate
 * figures, each read by Gson into a primitive field. Fields absent from the JSON stay at 0 or 0.0,
 * which cannot be told apart from a real zero. Nothing here computes or checks the figures; they
 * are stored exactly as parsed.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 数据总览
 */
public class OrderStatisticsResult extends BaseResult {
    @SerializedName("data")
    private OrderStatisticsData mOrderStatisticsData;

    public OrderStatisticsData getOrderStatisticsData() {
        return mOrderStatisticsData;
    }

    public void setOrderStatisticsData(OrderStatisticsData orderStatisticsData) {
        mOrderStatisticsData = orderStatisticsData;
    }

    /**
     * Extends BaseData, unlike the order-detail payload, so it also carries whatever BaseData
     * declares.
     */
    public static class OrderStatisticsData  extends BaseData {

        /**
         * orderCount and orderNum map separate keys. Neither is derived from the other, and they
         * can hold different values.
         */
        @SerializedName("orderCount")
        private int mOrderCount;
        /**
         * Stored as double, so a numeric string such as "120.50" becomes 120.5 and trailing zeros
         * are lost.
         */
        @SerializedName("income")
        private double mIncome;
        /**
         * The rate fields are stored as given. Their scale, fraction or percent, is not fixed by
         * this code, so display code must follow the server's convention.
         */
        @SerializedName("rejectRate")
        private double mRejectRate;
        @SerializedName("inTimeRate")
        private double mInTimeRate;
        @SerializedName("orderPerDay")
        private double mOrderPerDay;
        @SerializedName("weekRepoRate")
        private double mWeekRepoRate;
        @SerializedName("monthRepoRate")
        private double mMonthRepoRate;
        @SerializedName("positiveRate")
        private double mPositiveRate;
        /**
         * Unlike its siblings, this field has no m prefix. Its key comes only from the annotation.
         */
        @SerializedName("orderNum")
        private int orderNum;

        public void setOrderCount(int orderCount) {
            mOrderCount = orderCount;
        }

        public void setIncome(double income) {
            mIncome = income;
        }

        public void setRejectRate(double rejectRate) {
            mRejectRate = rejectRate;
        }

        public void setInTimeRate(double inTimeRate) {
            mInTimeRate = inTimeRate;
        }

        public void setOrderPerDay(double orderPerDay) {
            mOrderPerDay = orderPerDay;
        }

        public void setWeekRepoRate(double weekRepoRate) {
            mWeekRepoRate = weekRepoRate;
        }

        public void setMonthRepoRate(double monthRepoRate) {
            mMonthRepoRate = monthRepoRate;
        }

        public void setPositiveRate(double positiveRate) {
            mPositiveRate = positiveRate;
        }

        public int getOrderCount() {
            return mOrderCount;
        }

        public double getIncome() {
            return mIncome;
        }

        public double getRejectRate() {
            return mRejectRate;
        }

        public double getInTimeRate() {
            return mInTimeRate;
        }

        public double getOrderPerDay() {
            return mOrderPerDay;
        }

        public double getWeekRepoRate() {
            return mWeekRepoRate;
        }

        public double getMonthRepoRate() {
            return mMonthRepoRate;
        }

        public double getPositiveRate() {
            return mPositiveRate;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }
    }
}
