/*
 * Gson model of a page of material orders together with the account balance. data holds a Balance
 * and orderList. Each MaterielOrder carries its id, creation time, numeric status and pay type,
 * total price as a string and its materials. It also holds a client-only countdown of the
 * remaining payment time.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.result.data.Material;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 物料订单列表（含余额）
 */
public class MaterielOrderListResult extends BaseResult {

    @SerializedName("data")
    private MaterielOrderData mData;

    public MaterielOrderData getData() {
        return mData;
    }

    public static class MaterielOrderData extends BaseData {

        @SerializedName("balance")
        private Balance mBalance;

        @SerializedName("orderList")
        private List<MaterielOrder> mOrderList;

        public Balance getBalance() {
            return mBalance;
        }

        public List<MaterielOrder> getOrderList() {
            return mOrderList;
        }

        /**
         * 物料订单（也是物料订单详情的 "orderInfo"）
         */
        public static class MaterielOrder extends BaseData {

            @SerializedName("orderId")
            private String mOrderId;

            /**
             * 下单时间 "yyyy-MM-dd HH:mm:ss"
             */
            @SerializedName("createTime")
            private String mCreateTime;

            /**
             * A numeric status; a missing key reads as 0.
             */
            @SerializedName("status")
            private int mStatus;

            /**
             * 0 微信，1 支付宝，2 余额
             */
            @SerializedName("payType")
            private int mPayType;

            /**
             * 订单总价
             */
            @SerializedName("price")
            private String mPrice;

            @SerializedName("materialList")
            private List<Material> mMaterialList;

            /**
             * 剩余支付时间（秒，仅客户端倒计时）
             */
            private transient long mOrderSurplusTime;

            public String getOrderId() {
                return mOrderId;
            }

            public String getCreateTime() {
                return mCreateTime;
            }

            public int getStatus() {
                return mStatus;
            }

            /**
             * A missing payType reads as 0, which is the same as the code for WeChat, so absence
             * and WeChat look alike here.
             */
            public int getPayType() {
                return mPayType;
            }

            /**
             * The total is a string such as "25.00", so parse it as a decimal before doing
             * arithmetic.
             */
            public String getPrice() {
                return mPrice;
            }

            /**
             * Materials here fill price and num, the order-side fields of Material, rather than
             * the list-side originalPrice.
             */
            public List<Material> getMaterialList() {
                return mMaterialList;
            }

            public long getOrderSurplusTime() {
                return mOrderSurplusTime;
            }

            /**
             * Transient and measured in seconds, for example 900 means 15 minutes left. It is 0
             * after each parse until a caller sets it.
             */
            public void setOrderSurplusTime(long orderSurplusTime) {
                mOrderSurplusTime = orderSurplusTime;
            }
        }
    }
}
