package com.aaron.android.codelibrary.http;

/**
 * Callback of a request: onStart, then exactly one of onSuccess / onFailure, all on the main thread.
 * Shows no UI itself.
 */
public abstract class RequestCallback<T> {

    /**
     * Called when the request starts, before any result.
     */
    public void onStart() {
    }

    /**
     * Called with the parsed result; the result itself may still report a failure code.
     */
    public void onSuccess(T result) {
    }

    /**
     * Called when the request or the parsing of its answer fails.
     */
    public void onFailure(RequestError error) {
    }
}
