/*
 * Drives orders being prepared: it marks an order as self-delivered, requests delivery, adds a
 * courier by name and phone, and fetches the couriers that can be added. The three order actions
 * share DeliveryCallback, which runs the loading callback's onSuccess, checks the result with
 * CookVerifyUtils and then calls onValidResult. In each action onValidResult tells the view which
 * update to show. The courier list uses its own callback because it needs the typed result's data.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.AdditionalPersonResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.PrePareMealView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: PrePareMealPresenter
 * @Description: 备餐中订单的配送：自行配送、通知配送、追加配送员
 */
public class PrePareMealPresenter extends BasePresenter<PrePareMealView> {

    public PrePareMealPresenter(Context context, PrePareMealView mainView) {
        super(context, mainView);
    }

    /**
     * 自行配送
     */
    public void selfDelivery(String orderId) {
        // Each call makes a new DeliveryCallback, an inner class, so it reaches this presenter's
        // mContext and mView.
        CookApi.selfDelivery(Preference.getToken(), orderId, new DeliveryCallback() {
            @Override
            void onValidResult() {
                mView.updateSelfDelivery();
            }
        });
    }

    /**
     * 通知配送
     */
    public void noticeDelivery(String orderId) {
        CookApi.noticeDelivery(Preference.getToken(), orderId, new DeliveryCallback() {
            @Override
            void onValidResult() {
                mView.updateNoticeDelivery();
            }
        });
    }

    /**
     * 追加配送员
     */
    public void orderAdditional(String orderId, String courierName, String courierPhone) {
        // Name and phone are passed on as given; no checks are made on them here.
        CookApi.orderAdditional(Preference.getToken(), orderId, courierName, courierPhone, new DeliveryCallback() {
            @Override
            void onValidResult() {
                mView.updateOrderAdditional();
            }
        });
    }

    /**
     * 获取追加配送员列表
     */
    public void getOrderAdditionalPersonList() {
        CookApi.getOrderAdditionalPersonList(Preference.getToken(),
                new RequestUiLoadingCallback<AdditionalPersonResult>(mContext, R.string.loading) {
                    @Override
                    public void onSuccess(AdditionalPersonResult result) {
                        super.onSuccess(result);
                        if (CookVerifyUtils.isValid(mContext, result)) {
                            mView.updateAdditionalPersonList(result.getData());
                        } else {
                            PopupUtils.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * A verified result calls onValidResult; any other result toasts its message.
     */
    private abstract class DeliveryCallback extends RequestUiLoadingCallback<BaseResult> {

        /**
         * Takes mContext from the enclosing presenter, so subclasses need no arguments and all
         * three actions show the same R.string.loading text.
         */
        DeliveryCallback() {
            super(mContext, R.string.loading);
        }

        abstract void onValidResult();

        @Override
        public void onSuccess(BaseResult result) {
            super.onSuccess(result);
            // On a failed check only a toast appears; onValidResult is not called, so the view is
            // not updated.
            if (CookVerifyUtils.isValid(mContext, result)) {
                onValidResult();
            } else {
                PopupUtils.showToast(result.getMessage());
            }
        }
    }
}
