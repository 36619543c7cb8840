package com.aaron.android.codelibrary.utils;

/**
 * Input validation helpers.
 */
public class ValidateUtils {

    /**
     * True for a mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
