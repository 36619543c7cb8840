package com.aaron.android.framework.base.eventbus;

/**
 * Base of the EventBus messages.
 */
public class BaseMessage {
}
