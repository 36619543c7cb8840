/*
 * Wraps a single "timestamp" value inside the response's "data" object.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class SyncTimestampResult extends BaseResult {
    public static class TimestampData {
        @SerializedName("timestamp")
        private String mTimestamp;

        /**
         * Both the data object and its timestamp are null when their keys are absent.
         */
        public void setTimestamp(String timestamp) {
            mTimestamp = timestamp;
        }

        public String getTimestamp() {
            return mTimestamp;
        }
    }

    /**
     * Typed String, so a numeric JSON timestamp is kept as its text rather than parsed.
     */
    @SerializedName("data")
    private TimestampData mData;

    public void setData(TimestampData data) {
        mData = data;
    }

    public TimestampData getData() {
        return mData;
    }
}
