/*
 * Loads the current user's profile into MyInfoView in two ways that share the same request and
 * result handling. Both call the same profile endpoint with the stored token, pass the reply data
 * to updateMyInfoView when it validates, and toast the server message otherwise. getMyInfo uses a
 * plain callback and ignores failures. getImageMyInfo uses the loading-style callback and hands
 * both outcomes to its base class first.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.MyInfoResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.MyInfoView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: MyInfoPresenter
 * @Description: 我的资料
 */

public class MyInfoPresenter extends BasePresenter<MyInfoView> {
    public MyInfoPresenter(Context context, MyInfoView mainView) {
        super(context, mainView);
    }

    /**
     * 获取用户信息
     */
    public void getMyInfo(){
        CookApi.getMyInfo(Preference.getToken(), new RequestCallback<MyInfoResult>() {
            @Override
            public void onSuccess(MyInfoResult myInfoResult) {
                if (CookVerifyUtils.isValid(mContext,myInfoResult)){
                    mView.updateMyInfoView(myInfoResult.getData());
                }else {
                    PopupUtils.showToast(myInfoResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }


    /**
     * 获取用户信息加菊花
     */
    public void getImageMyInfo(){
        // This is the same request as getMyInfo; the only difference in setup is that the callback
        // here is built with the loading string resource.
        CookApi.getMyInfo(Preference.getToken(), new RequestUiLoadingCallback<MyInfoResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(MyInfoResult myInfoResult) {
                super.onSuccess(myInfoResult);
                if (CookVerifyUtils.isValid(mContext,myInfoResult)){
                    mView.updateMyInfoView(myInfoResult.getData());
                }else {
                    PopupUtils.showToast(myInfoResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

}
