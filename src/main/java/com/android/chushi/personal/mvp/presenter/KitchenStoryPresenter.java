/*
 * Publishes a kitchen story summary and reports success, rejection or transport failure to the
 * view through three separate callbacks.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.KitchenStoryView;

public class KitchenStoryPresenter extends BasePresenter<KitchenStoryView>{

    public KitchenStoryPresenter(Context context, KitchenStoryView mainView) {
        super(context, mainView);
    }

    /**
     * Uses a plain callback, so no loading indicator is shown. A rejected result calls
     * releaseKitchenStoryFailure after isValid has done its own code handling.
     */
    public void releaseKitchenStory(String summary) {
        CookApi.releaseKitchenStory(summary, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if(CookVerifyUtils.isValid(mContext, mView, baseResult)){
                    mView.releaseKitchenStorySuccess();
                }else{
                    mView.releaseKitchenStoryFailure();
                }
            }
            @Override
            public void onFailure(RequestError error) {
                mView.handleNetworkFailure();
            }
        });
    }
}
