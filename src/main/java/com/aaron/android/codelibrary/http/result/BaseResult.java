package com.aaron.android.codelibrary.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server answer: {"code": int, "message": String, "data": payload}. Subclasses
 * declare their own "data" field.
 */
public class BaseResult {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == ServerRequestCode.SUCCESS;
    }
}
