/*
 * Stand-in for the WeChat Pay SDK wrapper (WeChat's SDK and service can't be had here).
 */
package com.aaron.android.thirdparty.pay.weixin;

import com.aaron.android.thirdparty.pay.PayListener;

/**
 * Hears a WeChat payment; its answer comes back through the app's WXPayEntryActivity.
 */
public interface WeixinPayListener extends PayListener {
}
