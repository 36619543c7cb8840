/*
 * Holds the parsed response of a material order's details. Gson maps "data" to
 * MaterielOrderDetailsData, which combines the order record with balance, address and price
 * objects. The order reuses the element type of MaterielOrderListResult, so the list and details
 * responses carry an order in one shared type.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.AddressInfo;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.result.data.PriceInfo;
import com.google.gson.annotations.SerializedName;

public class MaterielOrderDetailsResult extends BaseResult {

    @SerializedName("data")
    private MaterielOrderDetailsData data;

    public MaterielOrderDetailsData getData() {
        return data;
    }

    public void setData(MaterielOrderDetailsData data) {
        this.data = data;
    }

    public static class MaterielOrderDetailsData extends BaseData {

        /**
         * Package-private rather than private. Gson still fills it through reflection, and other
         * classes in this package can also read it directly.
         */
        @SerializedName("orderInfo")
        MaterielOrderListResult.MaterielOrderData.MaterielOrder orderInfo;

        public MaterielOrderListResult.MaterielOrderData.MaterielOrder getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(MaterielOrderListResult.MaterielOrderData.MaterielOrder orderInfo) {
            this.orderInfo = orderInfo;
        }

        /**
         * Declaring these fields after the methods changes nothing for Gson, which maps by
         * annotation key. Each stays null when its key is absent.
         */
        @SerializedName("balance")
        private Balance balance;

        @SerializedName("addrInfo")
        private AddressInfo addrInfo;

        @SerializedName("priceInfo")
        private PriceInfo priceInfo;


        public Balance getBalance() {
            return balance;
        }

        public void setBalance(Balance balance) {
            this.balance = balance;
        }

        public AddressInfo getAddrInfo() {
            return addrInfo;
        }

        public void setAddrInfo(AddressInfo addrInfo) {
            this.addrInfo = addrInfo;
        }

        public PriceInfo getPriceInfo() {
            return priceInfo;
        }

        public void setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
        }
    }
}
