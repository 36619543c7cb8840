/*
 * Models one page of income change records. The outer result holds IncomeMonthDetailData under
 * "data", which holds the record list and an mHasMore int. Each IncomeMonthDetail carries an id,
 * change amount, change type, creation time, info text and time, all as Strings mapped by Gson
 * from the JSON keys. The accessors only pass values through.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomeMonthDetailResult extends BaseResult {

    @SerializedName("data")
    private IncomeMonthDetailData mIncomeMonthDetailData;

    public IncomeMonthDetailData getIncomeMonthDetailData() {
        return mIncomeMonthDetailData;
    }

    public void setIncomeMonthDetailData(IncomeMonthDetailData incomeMonthDetailData) {
        mIncomeMonthDetailData = incomeMonthDetailData;
    }

    public static class IncomeMonthDetailData extends BaseData {

        @SerializedName("list")
        private List<IncomeMonthDetail> mList;
        /**
         * Raw int from the response, with no boolean conversion here, so the caller decides which
         * values mean another page follows.
         */
        @SerializedName("hasMore")
        private int mHasMore;

        public int getHasMore() {
            return mHasMore;
        }

        public void setHasMore(int hasMore) {
            mHasMore = hasMore;
        }

        public List<IncomeMonthDetail> getList() {
            return mList;
        }

        public void setList(List<IncomeMonthDetail> list) {
            mList = list;
        }

        public static class IncomeMonthDetail extends BaseData {

            @SerializedName("id")
            private String mId;
            /**
             * The amount is text, not a number, so any sum or sign check must parse it first; an
             * absent key leaves it null.
             */
            @SerializedName("changeAmount")
            private String mChangeAmount;
            /**
             * A String code rather than an enum, and this class defines no constants for its
             * values.
             */
            @SerializedName("changeType")
            private String mChangeType;
            /**
             * createTime and time are two distinct keys stored side by side, with no relation
             * between them enforced here.
             */
            @SerializedName("createTime")
            private String mCreateTime;
            @SerializedName("info")
            private String mInfo;
            @SerializedName("time")
            private String mTime;

            public String getId() {
                return mId;
            }

            public void setId(String id) {
                mId = id;
            }

            public String getChangeAmount() {
                return mChangeAmount;
            }

            public void setChangeAmount(String changeAmount) {
                mChangeAmount = changeAmount;
            }

            public String getChangeType() {
                return mChangeType;
            }

            public void setChangeType(String changeType) {
                mChangeType = changeType;
            }

            public String getCreateTime() {
                return mCreateTime;
            }

            public void setCreateTime(String createTime) {
                mCreateTime = createTime;
            }

            public String getInfo() {
                return mInfo;
            }

            public void setInfo(String info) {
                mInfo = info;
            }

            public String getTime() {
                return mTime;
            }

            public void setTime(String time) {
                mTime = time;
            }

        }

    }

}
