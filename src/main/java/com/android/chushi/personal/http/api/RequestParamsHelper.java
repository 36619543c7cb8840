/*
 * Holds the shared request values: a key prefix for the pay password, an app key that is appended
 * to the timestamp and request id before hashing them into a signature, and a random number
 * helper.
 */
package com.android.chushi.personal.http.api;

import com.aaron.android.codelibrary.utils.SecurityUtils;

import java.util.Random;

/**
 * <pre>
 * 功能说明：请求公共参数（签名、请求id）和支付密码的公钥
 * </pre>
 */
public class RequestParamsHelper {

    /**
     * 设置/校验支付密码时拼在密码前的公钥：md5(SET_PASSWORD_KEY + 密码)
     */
    public static final String SET_PASSWORD_KEY = "chef_pay_password_key_";

    /**
     * 签名用的app key
     */
    private static final String APP_KEY = "chef_app_request_key";

    private static final Random sRandom = new Random();

    /**
     * 生成 [min, max] 之间的随机数
     */
    public static String genRandomNum(int min, int max) {
        // The range includes both ends: min 1000 and max 9999 give nextInt(9000), which is 0 to
        // 8999, plus 1000, so 1000 to 9999. If max is less than min, the bound is 0 or negative
        // and nextInt throws IllegalArgumentException.
        return String.valueOf(min + sRandom.nextInt(max - min + 1));
    }

    /**
     * 签名：md5(timestamp + requestId + APP_KEY)
     */
    public static String getSignature(String timestamp, String requestId) {
        // The three strings are joined in this order with no separator, and a null argument
        // becomes the text "null".
        return SecurityUtils.MD5.get32MD5String(timestamp + requestId + APP_KEY);
    }
}
