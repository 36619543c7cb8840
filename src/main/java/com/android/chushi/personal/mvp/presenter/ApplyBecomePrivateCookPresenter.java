/*
 * Drives the screen for applying to become a private cook. Each method sends one CookApi request
 * behind a loading callback and, when the result is valid, pushes it to the view. Results are
 * checked with CookVerifyUtils.isValid without the view, so server-side error codes trigger no
 * network-failure callback here.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.ApplyBecomePrivateCookView;

/**
 * Neither callback checks mView for null.
 */
public class ApplyBecomePrivateCookPresenter extends BasePresenter<ApplyBecomePrivateCookView>{


    public ApplyBecomePrivateCookPresenter(Context context, ApplyBecomePrivateCookView mainView) {
        super(context, mainView);
    }

    /**
     * Requests the application info for the phone number; a valid result passes its data to
     * updateApplyInfoView.
     */
    public void applyBecomePrivateCook(final String phoneNumber) {
        CookApi.applyBecomePrivateCook(phoneNumber, new RequestUiLoadingCallback<ApplyBecomePrivateCookResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(ApplyBecomePrivateCookResult applyBecomePrivateCookResult) {
                super.onSuccess(applyBecomePrivateCookResult);
                if(CookVerifyUtils.isValid(mContext, applyBecomePrivateCookResult)) {
                    mView.updateApplyInfoView(applyBecomePrivateCookResult.getData());
                } else {
                    // This toast comes in addition to any toast isValid has already shown for the
                    // same code.
                    PopupUtils.showToast(applyBecomePrivateCookResult.getMessage());
                }
            }

            // Transport failure is left entirely to the superclass; the view is not told.
            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Submits the identity number for audit. Only a valid result updates the view, and a rejected
     * one gets nothing beyond isValid's own handling.
     */
    public void submitAudit(final String identifyNo) {
        CookApi.submitAudit(identifyNo, new RequestUiLoadingCallback<BaseResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(BaseResult baseResult) {
                super.onSuccess(baseResult);
                if(CookVerifyUtils.isValid(mContext, baseResult)) {
                    mView.updateSubmitAuditView();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }
}
