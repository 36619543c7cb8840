/*
 * View contract for system messages. Its list callback takes the whole SystemMessageResult.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.SystemMessageResult;

public interface SystemMessageView extends BaseView{

    void updateSystemMessageList(SystemMessageResult systemMessageResult);
}
