/*
 * Groups hash helpers; MD5 turns a string into its digest written as hex text.
 */
package com.aaron.android.codelibrary.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Security helpers.
 */
public class SecurityUtils {

    public static class MD5 {

        /**
         * The MD5 of the UTF-8 bytes of s as 32 lowercase hex digits.
         */
        public static String get32MD5String(String s) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // b & 0xff lifts the signed byte to 0..255 so %02x gives exactly two digits,
                    // e.g. byte -1 gives ff, not ffffffff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
                // Both checked failures become unchecked here, since every Java platform must
                // provide MD5 and UTF-8.
                throw new IllegalStateException(e);
            }
        }
    }
}
