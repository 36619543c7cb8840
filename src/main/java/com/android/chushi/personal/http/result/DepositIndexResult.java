/*
 * Models a list of saved bank cards. DepositIndexResult holds one DepositIndexData under "data",
 * which holds a list of DepositIndex records, each with an id, card name, card number, bank, card
 * type and creation time. Every card field is a String mapped by Gson from its @SerializedName
 * key, and the accessors simply read or replace the fields.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DepositIndexResult extends BaseResult {

    @SerializedName("data")
    private DepositIndexData mDepositIndexData;

    public DepositIndexData getDepositIndexData() {
        return mDepositIndexData;
    }

    public void setDepositIndexData(DepositIndexData depositIndexData) {
        mDepositIndexData = depositIndexData;
    }

    /**
     * Only a holder for the card list, with no logic; the list stays null when the response has no
     * "list" key.
     */
    public static class DepositIndexData {

        @SerializedName("list")
        private List<DepositIndex> mDepositIndexList;

        public List<DepositIndex> getDepositIndexList() {
            return mDepositIndexList;
        }

        public void setDepositIndexList(List<DepositIndex> depositIndexList) {
            mDepositIndexList = depositIndexList;
        }

        public static class DepositIndex {

            @SerializedName("id")
            private String mId;
            @SerializedName("cardName")
            private String mCardName;
            /**
             * Held as the String the server sends, and no masking or formatting is applied here.
             */
            @SerializedName("cardNo")
            private String mCardNo;
            @SerializedName("cardBank")
            private String mCardBank;
            @SerializedName("cardType")
            private String mCardType;
            /**
             * Kept as text, so turning it into a date is up to the caller.
             */
            @SerializedName("createTime")
            private String mCreateTime;

            public String getId() {
                return mId;
            }

            public void setId(String id) {
                mId = id;
            }

            public String getCardName() {
                return mCardName;
            }

            public void setCardName(String cardName) {
                mCardName = cardName;
            }

            public String getCardNo() {
                return mCardNo;
            }

            public void setCardNo(String cardNo) {
                mCardNo = cardNo;
            }

            public String getCardBank() {
                return mCardBank;
            }

            public void setCardBank(String cardBank) {
                mCardBank = cardBank;
            }

            public String getCardType() {
                return mCardType;
            }

            public void setCardType(String cardType) {
                mCardType = cardType;
            }

            public String getCreateTime() {
                return mCreateTime;
            }

            public void setCreateTime(String createTime) {
                mCreateTime = createTime;
            }

        }

    }

}
