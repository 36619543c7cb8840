/*
 * Holds the parsed response for confirming a material order. Gson maps "data" to
 * MaterialConfirmOrderInfoData, whose "balance", "addrInfo" and "priceInfo" objects fill three
 * types from the data package. Each of the three is null when its key is absent, so check them
 * before use.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.AddressInfo;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.result.data.PriceInfo;
import com.google.gson.annotations.SerializedName;

public class MaterialConfirmOrderInfoResult extends BaseResult {
    @SerializedName("data")
    private MaterialConfirmOrderInfoData data;

    public MaterialConfirmOrderInfoData getData() {
        return data;
    }

    public void setData(MaterialConfirmOrderInfoData data) {
        this.data = data;
    }

    /**
     * Uses the same three keys and types as MaterielOrderDetailsData, so any change to Balance,
     * AddressInfo or PriceInfo affects both responses.
     */
    public static class MaterialConfirmOrderInfoData extends BaseData{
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
