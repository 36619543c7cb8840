/*
 * Holds the parsed response of a material order payment request. Gson maps "data" to
 * MaterialPayParamData, which holds a pay-parameter string, an order id and an int pay type. All
 * values are kept as sent, with no parsing or checks.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class MaterialOrderPayResult extends BaseResult {
    @SerializedName("data")
    private MaterialPayParamData data;

    public MaterialPayParamData getData() {
        return data;
    }

    public void setData(MaterialPayParamData data) {
        this.data = data;
    }

    public static class MaterialPayParamData extends BaseData {
        /**
         * Passed through as one opaque string; nothing here splits or reads its contents.
         */
        @SerializedName("payParam")
        private String payParam;

        @SerializedName("orderId")
        private String orderId;

        /**
         * Reads 0 when "payType" is absent, which cannot be told apart from a sent 0.
         */
        @SerializedName("payType")
        private int payType;

        public void setPayParam(String payParam) {
            this.payParam = payParam;
        }

        public String getPayParam() {
            return payParam;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

    }

}
