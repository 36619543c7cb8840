package com.aaron.android.framework.code.http.helper;

import android.content.Context;

import com.aaron.android.codelibrary.http.result.BaseResult;

/**
 * Checks server results.
 */
public class VerifyResult {

    /**
     * True only for a non-null result that reports success.
     */
    public static boolean checkResultSuccess(Context context, BaseResult result) {
        return result != null && result.isSuccess();
    }
}
