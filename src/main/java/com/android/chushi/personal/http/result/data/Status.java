/*
 * Holds just the integer code from the application status response, read through getCode with no
 * mapping to named states.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 入驻申请状态：2000 审核通过，2001 审核中，2003 已注册，2004 未提交审核，2005 审核失败
 */
public class Status extends BaseData {

    @SerializedName("code")
    private int mCode;

    public int getCode() {
        return mCode;
    }
}
