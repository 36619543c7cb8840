package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

/**
 * Posted when the time sync and base config loading (CookVerifyUtils.initApi) end.
 */
public class InitApiFinishedMessage extends BaseMessage {

    private boolean mSuccess;

    public InitApiFinishedMessage(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
