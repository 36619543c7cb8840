/*
 * Backs the material order list with two order actions, each sent with the stored user token and
 * an order id. One asks the server for payment data for a chosen pay type and hands it to the view
 * through updatePayToken. The other confirms receipt and tells the view through
 * updateConfirmReceipt. Both use a plain RequestCallback with no loading UI, show the server
 * message as a toast when the reply fails validation, and do nothing when the request fails.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.MaterialOrderPayResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.MaterielOrderListView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: MaterielOrderListPresenter
 * @Description: 我的订单列表
 */

public class MaterielOrderListPresenter extends BasePresenter<MaterielOrderListView> {

    public MaterielOrderListPresenter(Context context, MaterielOrderListView mainView) {
        super(context, mainView);
    }

    /**
     * 获取支付token
     * @param payType 类型
     * @param id 订单id
     */
    public void materielOrderGetPayToken(int payType,String id){
        // payType is passed through as given; this method does not check its range.
        CookApi.materielOrderGetPayToken(Preference.getToken(),payType,id,new RequestCallback<MaterialOrderPayResult>() {
            @Override
            public void onSuccess(MaterialOrderPayResult materialOrderPayResult) {
                if (CookVerifyUtils.isValid(mContext,materialOrderPayResult)){
                    mView.updatePayToken(materialOrderPayResult.getData());
                }else {
                    PopupUtils.showToast(materialOrderPayResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * 确认收货
     * @param id 订单id
     */
    public void materielConfirmReceipt(String id){

        CookApi.materielConfirmReceipt(Preference.getToken(),id, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (CookVerifyUtils.isValid(mContext,baseResult)){
                    // The reply is a plain BaseResult with no data read from it, so the view only
                    // learns that receipt was confirmed.
                    mView.updateConfirmReceipt();
                }else {
                    PopupUtils.showToast(baseResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }
}
