/*
 * Field-free event; posted here after default dish stock saves successfully.
 */
package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

public class DishChangeMessage extends BaseMessage {
}
