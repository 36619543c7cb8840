/*
 * Holds the parsed response for the user's own profile data. Gson maps "data" to MyInfoData, whose
 * six String fields are taken straight from matching JSON keys. Gson fills the fields directly, so
 * the setters matter only for hand-built objects, and a missing key leaves its field null.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class MyInfoResult extends BaseResult {

    @SerializedName("data")
    private MyInfoData data;

    public MyInfoData getData() {
        return data;
    }

    public void setData(MyInfoData data) {
        this.data = data;
    }

    public static class MyInfoData extends BaseData {
        /**
         * Kept as a String, so any arithmetic needs Integer.parseInt, which throws on null, empty
         * or non-numeric text.
         */
        @SerializedName("cardCount")
        private String cardCount;
        @SerializedName("pwd")
        private String pwd;
        /**
         * Also a String with no conversion here; a response with no "score" key leaves this null.
         */
        @SerializedName("score")
        private String score;
        @SerializedName("subHeadImg")
        private String subHeadImg;
        /**
         * A String, not a boolean. Callers must compare it against the exact text the server
         * sends, because nothing here converts it.
         */
        @SerializedName("isOwn")
        private String isOwn;
        @SerializedName("name")
        private String name;


        public void setCardCount(String cardCount) {
            this.cardCount = cardCount;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getCardCount() {
            return cardCount;
        }

        public String getPwd() {
            return pwd;
        }


        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSubHeadImg() {
            return subHeadImg;
        }

        public void setSubHeadImg(String subHeadImg) {
            this.subHeadImg = subHeadImg;
        }

        public String getIsOwn() {
            return isOwn;
        }

        public void setIsOwn(String isOwn) {
            this.isOwn = isOwn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
