/*
 * Holds the text that HRequest puts on a failed request, for onFailure to read.
 */
package com.aaron.android.codelibrary.http;

/**
 * Error of a failed request.
 */
public class RequestError {

    private String mMessage;

    public void setMessage(String msg) {
        mMessage = msg;
    }

    public String getMessage() {
        return mMessage;
    }
}
