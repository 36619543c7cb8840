package com.aaron.android.framework.code.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, in the order they were appended.
 */
public class RequestParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    /**
     * Adds a field; a null value is skipped, so the field is not sent.
     */
    public RequestParams append(String key, Object value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
