/*
 * Fetches one order's details by id and shows them in OrderDetailsView. The request sends only the
 * id, without the stored token, and goes through the loading-style callback. A validated reply has
 * its getOrderDetailsData() passed to the view; an invalid reply is shown as a toast with its
 * message.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.OrderDetailsResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.OrderDetailsView;

/**
 * @ClassName: OrderDetailsPresenter
 * @Description: 订单详情
 */

public class OrderDetailsPresenter extends BasePresenter<OrderDetailsView> {

    public OrderDetailsPresenter(Context context, OrderDetailsView mainView) {
        super(context, mainView);
    }

    /**
     * Returns at once, and the view is updated only when the callback runs. A failed request
     * reaches only the base callback's failure handling.
     */
    public void getOrderDetails(String id){
        CookApi.getOrderDetails(id, new RequestUiLoadingCallback<OrderDetailsResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(OrderDetailsResult orderDetailsResult) {
                super.onSuccess(orderDetailsResult);
                if (CookVerifyUtils.isValid(mContext,orderDetailsResult)){
                    mView.updateOrderDetailsView(orderDetailsResult.getOrderDetailsData());
                }else {
                    PopupUtils.showToast(orderDetailsResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }
}
