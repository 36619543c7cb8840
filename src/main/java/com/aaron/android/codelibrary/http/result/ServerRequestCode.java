package com.aaron.android.codelibrary.http.result;

/**
 * Result codes of the server.
 */
public interface ServerRequestCode {

    /**
     * 请求成功
     */
    int SUCCESS = 0;
}
