package com.android.chushi.personal.eventmessage;

import com.aaron.android.framework.base.eventbus.BaseMessage;

/**
 * Description:后厨数据更新成功
 */
public class KitchenUpdateSuccessMessage extends BaseMessage{

}
