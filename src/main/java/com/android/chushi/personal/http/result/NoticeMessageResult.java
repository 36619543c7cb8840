/*
 * Holds the parsed response for a page of notice messages. Gson maps "data" to NoticeMessageData,
 * which holds an int hasMore and a list of MessageData entries, each with title, id and status
 * strings. Unlike most result data types in this package, neither nested class extends BaseData,
 * so neither can be passed where a BaseData is expected.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeMessageResult extends BaseResult {
    @SerializedName("data")
    private NoticeMessageData mNoticeMessageData;

    public void setNoticeMessageData(NoticeMessageData noticeMessageData) {
        this.mNoticeMessageData = noticeMessageData;
    }

    public NoticeMessageData getNoticeMessageData() {
        return mNoticeMessageData;
    }

    public static class NoticeMessageData {
        /**
         * An int rather than a boolean, so callers test it numerically. It reads 0 when "hasMore"
         * is absent.
         */
        @SerializedName("hasMore")
        private int mHasMore;
        /**
         * Null when "message" is missing and empty for an empty array. Entries follow the order of
         * the JSON array.
         */
        @SerializedName("message")
        private List<MessageData> mMessage;

        public void setHasMore(int hasMore) {
            this.mHasMore = hasMore;
        }

        public void setMessage(List<MessageData> message) {
            this.mMessage = message;
        }

        public int getHasMore() {
            return mHasMore;
        }

        public List<MessageData> getMessage() {
            return mMessage;
        }

        public static class MessageData {
            @SerializedName("title")
            private String mTitle;
            @SerializedName("msgId")
            private String mMsgId;
            /**
             * Left as the string sent, with no mapping to any status values here.
             */
            @SerializedName("msgStatus")
            private String mMsgStatus;

            public void setMsgId(String msgId) {
                this.mMsgId = msgId;
            }

            public void setTitle(String title) {
                this.mTitle = title;
            }

            public void setMsgStatus(String msgStatus) {
                this.mMsgStatus = msgStatus;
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
        }
    }
}
