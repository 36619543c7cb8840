/*
 * Sends a form-encoded POST on a new thread for each call and turns the JSON answer into the
 * caller's result class with Gson. doPost fires onStart on the main thread first, and post then
 * does the blocking I/O. The outcome is wrapped in one Runnable posted to the main looper, so
 * onSuccess or onFailure runs after onStart. Any exception from the network, a non-200 status or
 * parsing becomes a RequestError.
 */
package com.aaron.android.framework.code.http;

import android.os.Handler;
import android.os.Looper;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests: POSTs the params as form fields on a background thread and maps the JSON answer
 * with Gson into the result class. The callback gets onStart, then exactly one of onSuccess /
 * onFailure, all on the main thread, whatever thread called.
 */
public class HRequest {

    private static final String TAG = "HRequest";
    /**
     * Applies separately to connecting and to each read (15 s).
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public static <T extends BaseResult> void doPost(String url, Class<T> resultClass, RequestParams params,
                                                     RequestCallback<T> callback) {
        doPost(url, resultClass, null, params, callback);
    }

    /**
     * @param headers extra request headers, may be null
     */
    public static <T extends BaseResult> void doPost(final String url, final Class<T> resultClass,
                                                     final Map<String, String> headers, final RequestParams params,
                                                     final RequestCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // On the main thread onStart runs at once. Elsewhere it is posted, and because the result
        // is posted later to the same queue, onStart still arrives first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the outcome as one Runnable lets a single post below serve both
                // branches.
                Runnable delivery;
                try {
                    final T result = post(url, resultClass, headers, params);
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    };
                } catch (Exception e) {
                    LogUtils.e(TAG, "request failed: " + url + " " + e);
                    final RequestError error = new RequestError();
                    // Some exceptions carry no message, e.g. a bare NullPointerException; the
                    // class name is then used as the message.
                    error.setMessage(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(error);
                        }
                    };
                }
                mainHandler.post(delivery);
            }
        }, TAG).start();
    }

    private static <T> T post(String url, Class<T> resultClass, Map<String, String> headers, RequestParams params)
            throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                // Null values are skipped outright; others are sent as their String.valueOf text,
                // e.g. an Integer 5 gives "5".
                if (entry.getValue() == null) {
                    continue;
                }
                // Pairs are joined by an ampersand, e.g. a=1 and b="x y" give a=1&b=x+y, since
                // URLEncoder writes a space as plus.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Extra headers are set after the content type, so a Content-Type entry here
                    // replaces it.
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Opening the output stream starts the request, so the method and all headers must be
            // set before this.
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            int responseCode = conn.getResponseCode();
            // Only 200 counts; any other status, including 201 or 204, fails without reading the
            // body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            String json = bytes.toString("UTF-8");
            LogUtils.i(TAG, url + " -> " + json);
            T result = new Gson().fromJson(json, resultClass);
            // Gson returns null for an empty body, which would otherwise reach onSuccess as null.
            if (result == null) {
                throw new IOException("empty response");
            }
            return result;
        } finally {
            // Runs on success and failure alike, releasing the connection once the body is read or
            // an exception leaves.
            conn.disconnect();
        }
    }
}
