/*
 * Event carrying one selection tag string, set only by the constructor and read back through
 * getSelectTag, with no setter.
 */
package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

public class MainOrderSelectMessage extends BaseMessage {

    private String mSelectTag;

    public MainOrderSelectMessage(String selectTag) {
        this.mSelectTag = selectTag;
    }

    public String getSelectTag() {
        return mSelectTag;
    }
}
