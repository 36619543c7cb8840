/*
 * Maps a paged list of today's stock per dish: "data" holds hasMore and a "list" of entries, each
 * with an id, a dish name, a stock count and realBookedNum. Both the page wrapper and each entry
 * extend BaseData, so they carry whatever BaseData declares alongside these fields. Counts are
 * ints that default to 0 when absent.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayStockResult extends BaseResult {

    @SerializedName("data")
    private TodayStockData data;

    public void setData(TodayStockData data) {
        this.data = data;
    }

    public TodayStockData getData() {
        return data;
    }

    public static class TodayStockData extends BaseData {
        /**
         * Raw int that nothing here interprets; a missing key reads 0.
         */
        @SerializedName("hasMore")
        private int hasMore;
        /**
         * Null when absent, empty for an empty JSON array.
         */
        @SerializedName("list")
        private List<TodayStockListData> list;

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public void setList(List<TodayStockListData> list) {
            this.list = list;
        }

        public int getHasMore() {
            return hasMore;
        }

        public List<TodayStockListData> getList() {
            return list;
        }

        public static class TodayStockListData extends BaseData {

            /**
             * Typed String, so a numeric id is kept as its text.
             */
            @SerializedName("id")
            private String id;
            /**
             * stock and realBookedNum map independent keys. Nothing here subtracts one from the
             * other or checks realBookedNum against stock, so a stock of 10 with 12 booked is
             * stored as is.
             */
            @SerializedName("stock")
            private int stock;
            @SerializedName("cuisineName")
            private String cuisineName;
            @SerializedName("realBookedNum")
            private int realBookedNum;

            public void setId(String id) {
                this.id = id;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public void setCuisineName(String cuisineName) {
                this.cuisineName = cuisineName;
            }

            public void setRealBookedNum(int realBookedNum) {
                this.realBookedNum = realBookedNum;
            }

            public String getId() {
                return id;
            }

            public int getStock() {
                return stock;
            }

            public String getCuisineName() {
                return cuisineName;
            }

            public int getRealBookedNum() {
                return realBookedNum;
            }
        }
    }
}
