/*
 * Defines the nine order status codes, 0 through 8, and turns a code into the Chinese label shown
 * for that status.
 */
package com.android.chushi.personal.utils;

public class OrderUtils {
    // 初始化订单
    public static final int ORDER_STATUS_INIT = 0;
    // 已支付
    public static final int ORDER_STATUS_PAID = 1;
    // 备餐中
    public static final int ORDER_STATUS_PREPRE = 2;
    // 订单已推送，待接单
    public static final int ORDER_STATUS_PUSH_THIRD = 3;
    // 接单成功
    public static final int ORDER_STATUS_THIRD_TAKED = 4;
    // 配送中
    public static final int ORDER_STATUS_DELIVERY = 5;
    // 已完成
    public static final int ORDER_STATUS_COMPLETE = 6;
    // 已取消
    public static final int ORDER_STATUS_CANCEL = 7;
    // 拒单
    public static final int ORDER_STATUS_REJECT = 8;

    /**
     * Looks the code up in the switch, and each case breaks after setting its label. A code
     * outside 0 to 8, such as 9 or -1, matches no case and returns the empty string.
     */
    public static final String getOrderStatusText(int status) {
        String resultText = "";
        switch (status) {
            case ORDER_STATUS_INIT:
                resultText = "已下单";
                break;
            case ORDER_STATUS_PAID:
                resultText = "已支付";
                break;
            case ORDER_STATUS_PREPRE:
                resultText = "备餐中";
                break;
            // Codes 3 and 4 each give a two-part label, pushed or awaiting acceptance and taken or
            // awaiting pickup.
            case ORDER_STATUS_PUSH_THIRD:
                resultText = "已推送/待接单";
                break;
            case ORDER_STATUS_THIRD_TAKED:
                resultText = "已接单/待取餐";
                break;
            case ORDER_STATUS_DELIVERY:
                resultText = "配送中";
                break;
            case ORDER_STATUS_COMPLETE:
                resultText = "已完成";
                break;
            // Reject (8) is listed before cancel (7), and the order has no effect because each
            // case breaks.
            case ORDER_STATUS_REJECT:
                resultText = "已拒单";
                break;
            case ORDER_STATUS_CANCEL:
                resultText = "已取消";
                break;
        }
        return resultText;
    }
}
