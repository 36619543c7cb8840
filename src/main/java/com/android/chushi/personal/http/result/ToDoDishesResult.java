/*
 * Maps the list of dishes still to cook: "data" holds a "cuisine" array of name and count pairs.
 * Both values arrive as Strings, so counts must be parsed by callers.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ToDoDishesResult extends BaseResult {
    @SerializedName("data")
    private TodoCuisineData mTodoCuisineData;

    public void setTodoCuisineData(TodoCuisineData todoCuisineData) {
        mTodoCuisineData = todoCuisineData;
    }

    public TodoCuisineData getTodoCuisineData() {
        return mTodoCuisineData;
    }

    public static class TodoCuisineData {
        /**
         * Null when the key is absent, empty for an empty array.
         */
        @SerializedName("cuisine")
        private List<CuisineData> mCuisine;

        public void setCuisine(List<CuisineData> cuisine) {
            mCuisine = cuisine;
        }

        public List<CuisineData> getCuisine() {
            return mCuisine;
        }

        public static class CuisineData {
            @SerializedName("cuisineName")
            private String mCuisineName;
            /**
             * Typed String, so a JSON number 3 is stored as "3". A missing key gives null rather
             * than "0", so parsing it needs a null check.
             */
            @SerializedName("num")
            private String mNum;

            public void setCuisineName(String cuisineName) {
                mCuisineName = cuisineName;
            }

            public void setNum(String num) {
                mNum = num;
            }

            public String getCuisineName() {
                return mCuisineName;
            }

            public String getNum() {
                return mNum;
            }
        }
    }
}
