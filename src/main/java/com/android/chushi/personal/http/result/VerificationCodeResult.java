/*
 * Gson model of the verification-code response. data.verifyCode holds the code as a string.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 获取验证码结果
 */
public class VerificationCodeResult extends BaseResult {

    @SerializedName("data")
    private VerificationCodeData mData;

    public VerificationCodeData getData() {
        return mData;
    }

    public static class VerificationCodeData extends BaseData {

        @SerializedName("verifyCode")
        private String mVerifyCode;

        /**
         * Kept as a string, so leading zeros such as "0042" survive. Returns null when the key is
         * missing.
         */
        public String getVerifyCode() {
            return mVerifyCode;
        }
    }
}
