package com.aaron.android.codelibrary.utils;

import java.math.BigDecimal;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The value rounded half up to the given number of decimals, e.g. (12.5f, 1) gives "12.5".
     */
    public static String getDecimalString(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
