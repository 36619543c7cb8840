package com.aaron.android.codelibrary.utils;

import java.util.Collection;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }
}
