/*
 * Holds the parsed response of an open-kitchen request. Gson maps "data" to OpenData, which
 * carries only an int error type.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class OpenKitchenResult extends BaseResult {
    @SerializedName("data")
    private OpenData mData;


    public void setData(OpenData data) {
        this.mData = data;
    }

    public OpenData getData() {
        return mData;
    }

    public static class OpenData {
        /**
         * Reads 0 when "errType" or the whole "data" object is absent; in the second case getData
         * returns null first.
         */
        @SerializedName("errType")
        private int mErrType;

        public void setErrType(int errType) {
            this.mErrType = errType;
        }

        public int getErrType() {
            return mErrType;
        }
    }
}
