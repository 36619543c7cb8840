/*
 * Loads one page of system messages into SystemMessageView through the paging callback of the
 * given list fragment. Only the page number is sent, with no token. The base paging callback
 * handles each outcome first. A result that validates against both the context and the view is
 * passed whole to updateSystemMessageList.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.SystemMessageResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.SystemMessageView;

/**
 * @ClassName: SystemMessagePresenter
 * @Description: 系统消息
 */

public class SystemMessagePresenter extends BasePresenter<SystemMessageView> {
    public SystemMessagePresenter(Context context, SystemMessageView mainView) {
        super(context, mainView);
    }

    /**
     * Although it shares its name with NoticeMessagePresenter's method, this one requests the
     * system message endpoint and feeds the system message view.
     */
    public void noticeMessageList(int page, BasePagerLoaderViewFragment fragment){
        CookApi.systemMessage(page, new BasePagerLoaderViewFragment.PagerRequestCallback<SystemMessageResult>(fragment) {
            @Override
            public void onSuccess(SystemMessageResult systemMessageResult) {
                super.onSuccess(systemMessageResult);
                // Invalid results show no toast here.
                if (CookVerifyUtils.isValid(mContext,mView,systemMessageResult)){
                    mView.updateSystemMessageList(systemMessageResult);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }
}
