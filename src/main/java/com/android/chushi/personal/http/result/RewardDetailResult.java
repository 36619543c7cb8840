/*
 * Maps a paged reward-detail list: "data" holds a hasMore value and a "list" of entries. Each
 * entry has a title, an amount and a creation time, all kept as text. Gson fills the fields
 * directly, and the accessors add no logic.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 奖励明细
 */
public class RewardDetailResult extends BaseResult {
    @SerializedName("data")
    private RewardDetailData mRewardDetailData;

    public RewardDetailData getRewardDetailData() {
        return mRewardDetailData;
    }

    public void setRewardDetailData(RewardDetailData rewardDetailData) {
        mRewardDetailData = rewardDetailData;
    }

    public static class RewardDetailData {
        /**
         * Kept as a raw int that nothing here interprets. A missing key reads 0, the same as a 0
         * sent by the server.
         */
        @SerializedName("hasMore")
        private int mHasMore;
        /**
         * Null when the key is absent, empty for an empty JSON array.
         */
        @SerializedName("list")
        private List<RewardDetail> mList;

        public int getHasMore() {
            return mHasMore;
        }

        public void setHasMore(int hasMore) {
            mHasMore = hasMore;
        }

        public List<RewardDetail> getList() {
            return mList;
        }

        public void setList(List<RewardDetail> list) {
            mList = list;
        }

        public static class RewardDetail {
            @SerializedName("title")
            private String mTitle;
            /**
             * Typed String, so a signed or formatted value such as "-5.00" passes through
             * unchanged. Callers must parse it before doing arithmetic.
             */
            @SerializedName("amount")
            private String mAmount;
            @SerializedName("createTime")
            private String mCreateTime;

            public String getTitle() {
                return mTitle;
            }

            public void setTitle(String title) {
                mTitle = title;
            }

            public String getAmount() {
                return mAmount;
            }

            public void setAmount(String amount) {
                mAmount = amount;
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
