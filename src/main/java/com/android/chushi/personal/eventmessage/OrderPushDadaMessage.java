package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

/**
 * 推送订单给达达消息
 */
public class OrderPushDadaMessage extends BaseMessage{
}
