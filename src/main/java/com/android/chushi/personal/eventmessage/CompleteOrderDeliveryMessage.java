package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

/**
 * Description:完成配送
 */
public class CompleteOrderDeliveryMessage extends BaseMessage {

}
