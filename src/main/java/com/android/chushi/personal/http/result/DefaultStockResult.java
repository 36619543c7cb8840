/*
 * Models a paged stock listing. The outer result holds one DefaultStockData under "data", which
 * carries a hasMore int and a list of per-dish entries, each with an id, a default stock, a booked
 * count and a cuisine name. Gson maps the JSON keys onto the fields, and the accessors only pass
 * values through.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultStockResult extends BaseResult {

    @SerializedName("data")
    private DefaultStockData data;

    public void setData(DefaultStockData data) {
        this.data = data;
    }

    public DefaultStockData getData() {
        return data;
    }

    public static class DefaultStockData extends BaseData {
        /**
         * Raw int from the JSON, with no conversion to boolean here, so callers decide which
         * values mean more pages exist.
         */
        @SerializedName("hasMore")
        private int hasMore;
        /**
         * Null when the response has no "list" key, so an empty page and a missing list are
         * different cases for the caller.
         */
        @SerializedName("list")
        private List<DefaultStockListData> list;

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public void setList(List<DefaultStockListData> list) {
            this.list = list;
        }

        public int getHasMore() {
            return hasMore;
        }

        public List<DefaultStockListData> getList() {
            return list;
        }

        /**
         * The stock figures are ints, so an absent key reads as 0; the id is a String and reads as
         * null when absent.
         */
        public static class DefaultStockListData extends BaseData {

            @SerializedName("id")
            private String id;
            @SerializedName("defaultStock")
            private int defaultStock;
            @SerializedName("realBookedNum")
            private int realBookedNum;
            @SerializedName("cuisineName")
            private String cuisineName;

            public void setId(String id) {
                this.id = id;
            }

            public void setDefaultStock(int defaultStock) {
                this.defaultStock = defaultStock;
            }

            public void setRealBookedNum(int realBookedNum) {
                this.realBookedNum = realBookedNum;
            }

            public void setCuisineName(String cuisineName) {
                this.cuisineName = cuisineName;
            }

            public String getId() {
                return id;
            }

            public int getDefaultStock() {
                return defaultStock;
            }

            public int getRealBookedNum() {
                return realBookedNum;
            }

            public String getCuisineName() {
                return cuisineName;
            }
        }
    }

}
