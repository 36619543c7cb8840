/*
 * Gson model of the bound bank card list. data.cardList holds the cards. Each card has an id,
 * bank, type code and number from JSON, plus a client-side tag that chooses the card's colour.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已绑定的银行卡列表
 */
public class BankCardResult extends BaseResult {

    @SerializedName("data")
    private BankCardData mData;

    public BankCardData getData() {
        return mData;
    }

    public static class BankCardData extends BaseData {

        /**
         * Returns null when the response has no cardList, and an empty list when the server sends
         * [].
         */
        @SerializedName("cardList")
        private List<BankCard> mCardList;

        public List<BankCard> getCardList() {
            return mCardList;
        }

        public static class BankCard extends BaseData {

            /**
             * This is a numeric id, unlike the string fields, and reads as 0 when the key is
             * missing.
             */
            @SerializedName("id")
            private int mId;

            @SerializedName("cardBank")
            private String mCardBank;

            /**
             * "0" 储蓄卡，"1" 信用卡
             */
            @SerializedName("cardType")
            private String mCardType;

            @SerializedName("cardNo")
            private String mCardNo;

            /**
             * 列表位置，决定卡片颜色（仅客户端）
             */
            private transient int mCardTag;

            public int getId() {
                return mId;
            }

            public String getCardBank() {
                return mCardBank;
            }

            /**
             * The type is a string code, so compare it with "0" or "1" as strings, not as
             * integers.
             */
            public String getCardType() {
                return mCardType;
            }

            public String getCardNo() {
                return mCardNo;
            }

            public int getCardTag() {
                return mCardTag;
            }

            /**
             * The tag is transient, so Gson ignores it. It is 0 after parsing until a caller sets
             * it from the card's list position.
             */
            public void setCardTag(int cardTag) {
                mCardTag = cardTag;
            }
        }
    }
}
