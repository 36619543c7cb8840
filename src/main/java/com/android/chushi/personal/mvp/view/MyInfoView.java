/*
 * Its single callback hands the cook's info data, the inner object of MyInfoResult, to the screen.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.MyInfoResult;

/**
 * <pre>
 * 功能说明：厨师个人信息View接口。
 * </pre>
 */
public interface MyInfoView extends BaseView{

    void updateMyInfoView(MyInfoResult.MyInfoData myInfoData);
}
