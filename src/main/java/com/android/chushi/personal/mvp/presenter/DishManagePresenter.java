/*
 * Changes a dish's status on the server for the dish management screen and reports the outcome
 * either to the view or as a toast.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.DishManageDishListResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.DishManageView;

public class DishManagePresenter extends BasePresenter<DishManageView> {

    public DishManagePresenter(Context context, DishManageView mainView) {
        super(context, mainView);
    }

    /**
     * Sends the new status for the dish's id. On success the view gets back the same dish object
     * and status so it can update its own list.
     */
    public void requestUpdateDishStatus(final DishManageDishListResult.DataEntity.DishListData object, final String cuisineStatus) {
        CookApi.dishUpdateStatus(object.getId(), cuisineStatus, new RequestUiLoadingCallback<BaseResult>(mContext, null, false) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if(CookVerifyUtils.isValid(mContext, result)) {
                    mView.onUpdateDishStatusSuccess(object, cuisineStatus, result);
                } else {
                    // A rejected result is wrapped in a RequestError carrying the server message
                    // and routed through onFailure, so both failure paths end in the same toast.
                    RequestError error = new RequestError();
                    error.setMessage(result.getMessage());
                    onFailure(error);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                PopupUtils.showToast(error.getMessage());
            }
        });
    }
}
