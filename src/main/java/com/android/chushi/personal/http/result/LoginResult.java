/*
 * Gson model of the login response. data maps to the lowercase-named loginData class, which
 * carries the token, name, phone, head image, store id and store name, all as strings.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 登录结果
 */
public class LoginResult extends BaseResult {

    @SerializedName("data")
    private loginData mLoginData;

    /**
     * Returns null when the response has no "data" object, so check it before reading the token.
     */
    public loginData getLoginData() {
        return mLoginData;
    }

    /**
     * 登录信息（token 和厨房）
     */
    public static class loginData extends BaseData {

        @SerializedName("token")
        private String mToken;

        @SerializedName("name")
        private String mName;

        @SerializedName("phone")
        private String mPhone;

        @SerializedName("headImg")
        private String mHeadImg;

        /**
         * The store id arrives as a string, not a number, and is returned unchanged.
         */
        @SerializedName("storeId")
        private String mStoreId;

        @SerializedName("storeName")
        private String mStoreName;

        public String getToken() {
            return mToken;
        }

        public String getName() {
            return mName;
        }

        public String getPhone() {
            return mPhone;
        }

        public String getHeadImg() {
            return mHeadImg;
        }

        public String getStoreId() {
            return mStoreId;
        }

        public String getStoreName() {
            return mStoreName;
        }
    }
}
