/*
 * Models an income summary response. The outer result holds one IncomeStatisticsIndexData under
 * "data", which carries seven String amounts read from the keys balance, incomeTotal,
 * payForMateriel, notAccount, alreadyCashout, payForDistribution and award. Gson maps each amount
 * from its @SerializedName key, and the getters and setters pass the strings through with no
 * parsing or checks.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class IncomeStatisticsIndexResult extends BaseResult {

    @SerializedName("data")
    private IncomeStatisticsIndexData mData;

    public IncomeStatisticsIndexData getData() {
        return mData;
    }

    public void setData(IncomeStatisticsIndexData data) {
        mData = data;
    }

    /**
     * Has no logic and does not extend BaseData; it is a flat set of amounts, each null when its
     * key is absent.
     */
    public static class IncomeStatisticsIndexData {

        /**
         * All amounts are Strings, so they are shown as sent and must be parsed before any
         * arithmetic, and nothing here checks that they add up to each other or to mBalance.
         */
        @SerializedName("balance")
        private String mBalance;
        @SerializedName("incomeTotal")
        private String mIncomeTotal;
        @SerializedName("payForMateriel")
        private String mPayForMateriel;
        @SerializedName("notAccount")
        private String mNotAccount;
        @SerializedName("alreadyCashout")
        private String mAlreadyCashout;
        @SerializedName("payForDistribution")
        private String mPayForDistribution;
        @SerializedName("award")
        private String mAward;


        public String getBalance() {
            return mBalance;
        }

        public void setBalance(String balance) {
            mBalance = balance;
        }

        public String getIncomeTotal() {
            return mIncomeTotal;
        }

        public void setIncomeTotal(String incomeTotal) {
            mIncomeTotal = incomeTotal;
        }

        public String getPayForMateriel() {
            return mPayForMateriel;
        }

        public void setPayForMateriel(String payForMateriel) {
            mPayForMateriel = payForMateriel;
        }

        public String getNotAccount() {
            return mNotAccount;
        }

        public void setNotAccount(String notAccount) {
            mNotAccount = notAccount;
        }

        public String getAlreadyCashout() {
            return mAlreadyCashout;
        }

        public void setAlreadyCashout(String alreadyCashout) {
            mAlreadyCashout = alreadyCashout;
        }

        public String getPayForDistribution() {
            return mPayForDistribution;
        }

        public void setPayForDistribution(String payForDistribution) {
            mPayForDistribution = payForDistribution;
        }

        public String getAward() {
            return mAward;
        }

        public void setAward(String award) {
            mAward = award;
        }

    }

}
