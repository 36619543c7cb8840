/*
 * Loads the data for the material order confirmation screen and hands it to
 * MaterialConfirmOrderView. The single request carries the stored user token plus a
 * caller-supplied string and runs through a loading-style callback. A valid reply pushes its data
 * into the view. An invalid reply is shown as a toast with the server's message.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.MaterialConfirmOrderInfoResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.MaterialConfirmOrderView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: MaterialConfirmOrderPresenter
 * @Description: 确认订单
 */

public class MaterialConfirmOrderPresenter extends BasePresenter<MaterialConfirmOrderView> {

    public MaterialConfirmOrderPresenter(Context context, MaterialConfirmOrderView mainView) {
        super(context, mainView);
    }

    /**
     * The data argument is forwarded unchanged as the request parameter. The method returns at
     * once, and the view is updated later from the callback.
     */
    public void getMaterialConfirmOrderInfo(String data){

        CookApi.materialConfirmOrderInfo(Preference.getToken(),data,new RequestUiLoadingCallback<MaterialConfirmOrderInfoResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(MaterialConfirmOrderInfoResult materialConfirmOrderInfoResult) {
                // Lets the base loading callback do its own handling before the result is checked.
                super.onSuccess(materialConfirmOrderInfoResult);
                if (CookVerifyUtils.isValid(mContext,materialConfirmOrderInfoResult)){
                    mView.updateMaterialConfirmInfo(materialConfirmOrderInfoResult.getData());
                }else {
                    PopupUtils.showToast(materialConfirmOrderInfoResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }
}
