/*
 * Gson model of one order review: the reviewer's name and image, a float star rating, the creation
 * time and the text.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 订单评价
 */
public class Comment extends BaseData {

    @SerializedName("name")
    private String mName;

    @SerializedName("userImg")
    private String mUserImg;

    /**
     * 评分（星级）
     */
    @SerializedName("rank")
    private float mRank;

    @SerializedName("createTime")
    private String mCreateTime;

    @SerializedName("content")
    private String mContent;

    public String getName() {
        return mName;
    }

    public String getUserImg() {
        return mUserImg;
    }

    /**
     * A float, so a half-star rating such as 4.5 survives. A missing key gives 0.0.
     */
    public float getRank() {
        return mRank;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getContent() {
        return mContent;
    }
}
