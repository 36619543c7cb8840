/*
 * Maps a page of system messages: "data" holds a hasMore int and a "system" array. Each array
 * entry carries an id, title, status, content and creation time, all as Strings. Gson fills every
 * field by reflection, so the accessors only read or replace values.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemMessageResult extends BaseResult {
    @SerializedName("data")
    private SystemMessageData mSystemMessageData;

    public void setSystemMessageData(SystemMessageData systemMessageData) {
        mSystemMessageData = systemMessageData;
    }

    public SystemMessageData getSystemMessageData() {
        return mSystemMessageData;
    }

    public static class SystemMessageData {
        /**
         * Raw int that nothing here interprets; 0 when absent.
         */
        @SerializedName("hasMore")
        private int mHasMore;
        /**
         * The JSON key "system" differs from the field name, so the field can be renamed freely
         * but the annotation value must stay. A missing key gives null, not an empty list.
         */
        @SerializedName("system")
        private List<SystemMessage> mSystemMessages;

        public void setHasMore(int hasMore) {
            mHasMore = hasMore;
        }

        public void setSystemMessages(List<SystemMessage> systemMessages) {
            mSystemMessages = systemMessages;
        }

        public int getHasMore() {
            return mHasMore;
        }

        public List<SystemMessage> getSystemMessages() {
            return mSystemMessages;
        }

        public static class SystemMessage {
            /**
             * Typed String, so long numeric ids are kept as text without int overflow.
             */
            @SerializedName("msgId")
            private String mMsgId;
            @SerializedName("title")
            private String mTitle;
            /**
             * Typed String rather than a number, so a JSON value 1 is stored as "1" and must be
             * compared as text.
             */
            @SerializedName("msgStatus")
            private String mMsgStatus;
            @SerializedName("content")
            private String mContent;
            /**
             * Stored as raw text, with no date parsing in this class.
             */
            @SerializedName("createTime")
            private String mCreateTime;

            public void setMsgId(String msgId) {
                mMsgId = msgId;
            }

            public void setTitle(String title) {
                mTitle = title;
            }

            public void setMsgStatus(String msgStatus) {
                mMsgStatus = msgStatus;
            }

            public void setContent(String content) {
                mContent = content;
            }

            public void setCreateTime(String createTime) {
                mCreateTime = createTime;
            }

            public String getMsgId() {
                return mMsgId;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getMsgStatus() {
                return mMsgStatus;
            }

            public String getContent() {
                return mContent;
            }

            public String getCreateTime() {
                return mCreateTime;
            }
        }
    }
}
