package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

/**
 * 设置密码成功Message
 */
public class SetPasswordSuccessMessage extends BaseMessage{
    // only tag
}
