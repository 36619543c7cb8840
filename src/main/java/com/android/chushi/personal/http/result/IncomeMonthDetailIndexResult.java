/*
 * Models a list of monthly income totals. The outer result holds IncomeMonthDetailIndexData under
 * "data", whose list holds IncomeMonthDetailIndex entries, each with a numeric total, a month
 * value and a month label string. Gson fills the fields from their @SerializedName keys, and the
 * accessors only pass values through.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomeMonthDetailIndexResult extends BaseResult {

    @SerializedName("data")
    private IncomeMonthDetailIndexData mIncomeMonthDetailIndexData;

    public IncomeMonthDetailIndexData getIncomeMonthDetailIndexData() {
        return mIncomeMonthDetailIndexData;
    }

    public void setIncomeMonthDetailIndexData(IncomeMonthDetailIndexData incomeMonthDetailIndexData) {
        mIncomeMonthDetailIndexData = incomeMonthDetailIndexData;
    }

    public static class IncomeMonthDetailIndexData {

        @SerializedName("list")
        private List<IncomeMonthDetailIndex> mIncomeMonthDetailIndexList;

        public List<IncomeMonthDetailIndex> getIncomeMonthDetailIndexList() {
            return mIncomeMonthDetailIndexList;
        }

        public void setIncomeMonthDetailIndexList(List<IncomeMonthDetailIndex> incomeMonthDetailIndexList) {
            mIncomeMonthDetailIndexList = incomeMonthDetailIndexList;
        }

        public static class IncomeMonthDetailIndex {

            /**
             * The only numeric amount in an entry; an absent "total" key leaves it at 0.0.
             */
            @SerializedName("total")
            private double mTotal;
            /**
             * month and monthString come from separate keys, and neither is derived from the other
             * here.
             */
            @SerializedName("month")
            private String mMonth;
            @SerializedName("monthString")
            private String mMonthString;

            public String getMonth() {
                return mMonth;
            }

            public void setMonth(String month) {
                mMonth = month;
            }

            public double getTotal() {
                return mTotal;
            }

            /**
             * Takes an int, which Java widens into the double field. So setTotal(5) makes
             * getTotal() return 5.0, and no fractional part can be set through this method.
             */
            public void setTotal(int total) {
                mTotal = total;
            }

            public String getMonthString() {
                return mMonthString;
            }

            public void setMonthString(String monthString) {
                mMonthString = monthString;
            }

        }

    }

}
