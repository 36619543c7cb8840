/*
 * View contract for notice messages. Its list callback takes the whole NoticeMessageResult rather
 * than an inner data object.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.NoticeMessageResult;

public interface NoticeMessageView extends BaseView{

    void updateNoticeMessageList(NoticeMessageResult noticeMessageResult);
}
