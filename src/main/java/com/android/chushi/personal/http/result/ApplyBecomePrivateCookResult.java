/*
 * Gson model of the application-status response. data carries the status, chef and store objects
 * and, after a failed review, the reason text. Each getter returns the parsed field as it is, or
 * null when its key was missing.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Chef;
import com.android.chushi.personal.http.result.data.Status;
import com.android.chushi.personal.http.result.data.Store;
import com.google.gson.annotations.SerializedName;

/**
 * 入驻申请状态查询结果
 */
public class ApplyBecomePrivateCookResult extends BaseResult {

    @SerializedName("data")
    private ApplyBecomePrivateCookData mData;

    public ApplyBecomePrivateCookData getData() {
        return mData;
    }

    /**
     * Any of the four fields can be null on its own, so callers check each one before using it.
     */
    public static class ApplyBecomePrivateCookData extends BaseData {

        @SerializedName("status")
        private Status mStatus;

        @SerializedName("chef")
        private Chef mChef;

        @SerializedName("store")
        private Store mStore;

        /**
         * 审核失败原因
         */
        @SerializedName("applyDesc")
        private String mApplyDesc;

        public Status getStatus() {
            return mStatus;
        }

        public Chef getChef() {
            return mChef;
        }

        public Store getStore() {
            return mStore;
        }

        public String getApplyDesc() {
            return mApplyDesc;
        }
    }
}
