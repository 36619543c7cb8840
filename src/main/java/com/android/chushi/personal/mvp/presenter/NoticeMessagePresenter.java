/*
 * Loads one page of notice messages into NoticeMessageView through the paging callback of the
 * given list fragment. The request sends only the page number, with no user token. The base paging
 * callback handles success and failure first. The whole result goes to the view only when it
 * validates against the context and the view.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.NoticeMessageResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.NoticeMessageView;

/**
 * @ClassName: NoticeMessagePresenter
 * @Description: 通知消息
 */

public class NoticeMessagePresenter extends BasePresenter<NoticeMessageView> {
    public NoticeMessagePresenter(Context context, NoticeMessageView mainView) {
        super(context, mainView);
    }

    public void noticeMessageList(int page, BasePagerLoaderViewFragment fragment){
        CookApi.noticeMessage(page, new BasePagerLoaderViewFragment.PagerRequestCallback<NoticeMessageResult>(fragment) {
            @Override
            public void onSuccess(NoticeMessageResult noticeMessageResult) {
                super.onSuccess(noticeMessageResult);
                // An invalid result produces no toast here, unlike the order presenters.
                if (CookVerifyUtils.isValid(mContext,mView,noticeMessageResult)){
                    mView.updateNoticeMessageList(noticeMessageResult);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }
}
