/*
 * Holds the parsed response of order counts. Gson maps "data" to orderCountData, which has three
 * int fields, each 0 when its key is absent.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class OrderCountResult extends BaseResult {

    @SerializedName("data")
    private orderCountData data;

    public orderCountData getData() {
        return data;
    }

    public void setData(orderCountData data) {
        this.data = data;
    }

    public static class orderCountData extends BaseData {
        /**
         * The JSON key "new" is a Java keyword and can't be a field name, so the annotation maps
         * it onto newX. The field can be renamed freely as long as the annotation stays.
         */
        @SerializedName("new")
        private int newX;

        @SerializedName("prepare")
        private int prepare;

        @SerializedName("delivery")
        private int delivery;

        public int getNewX() {
            return newX;
        }

        public void setNewX(int newX) {
            this.newX = newX;
        }

        public int getPrepare() {
            return prepare;
        }

        public void setPrepare(int prepare) {
            this.prepare = prepare;
        }

        public int getDelivery() {
            return delivery;
        }

        public void setDelivery(int delivery) {
            this.delivery = delivery;
        }
    }
}
