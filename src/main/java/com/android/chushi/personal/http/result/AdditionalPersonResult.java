/*
 * Gson model of the list of couriers that can be added. data holds the entries under "list". Each
 * entry has a name and a phone from JSON, plus an id and a selected flag that are kept only on the
 * client.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可追加的配送员列表
 */
public class AdditionalPersonResult extends BaseResult {

    @SerializedName("data")
    private AdditionalPersonData mData;

    public AdditionalPersonData getData() {
        return mData;
    }

    public static class AdditionalPersonData extends BaseData {

        @SerializedName("list")
        private List<AdditionalPerson> mAdditionalPersonList;

        /**
         * Returns null when the response has no "list" key, because Gson leaves unmatched fields
         * unset.
         */
        public List<AdditionalPerson> getAdditionalPersonList() {
            return mAdditionalPersonList;
        }

        /**
         * 配送员。id 和选中状态只在客户端使用（列表位置、对话框中的勾选）。
         */
        public static class AdditionalPerson extends BaseData {

            @SerializedName("name")
            private String mName;

            @SerializedName("phone")
            private String mPhone;

            /**
             * Marked transient, so Gson neither reads nor writes it. It stays 0 after parsing
             * until setAdditionalPersonId is called.
             */
            private transient int mAdditionalPersonId;

            /**
             * Also transient, so every freshly parsed entry starts unselected and a reload clears
             * earlier ticks.
             */
            private transient boolean mIsSelect;

            public String getName() {
                return mName;
            }

            public String getPhone() {
                return mPhone;
            }

            public int getAdditionalPersonId() {
                return mAdditionalPersonId;
            }

            public void setAdditionalPersonId(int additionalPersonId) {
                mAdditionalPersonId = additionalPersonId;
            }

            public boolean isSelect() {
                return mIsSelect;
            }

            public void setIsSelect(boolean isSelect) {
                mIsSelect = isSelect;
            }
        }
    }
}
