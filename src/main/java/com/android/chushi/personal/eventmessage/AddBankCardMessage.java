/*
 * Empty event type on the framework event bus, matched by class alone.
 */
package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

public class AddBankCardMessage extends BaseMessage {
}
