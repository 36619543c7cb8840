/*
 * Loads the cook's bank cards and unbinds one by id, both through CookApi with the stored token
 * and a loading callback. Each callback calls super.onSuccess first. It then uses CookVerifyUtils
 * to choose between updating the view and toasting the server's message.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.BankCardResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.BankCardListView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: BankCardListPresenter
 * @Description: 银行卡列表、解绑银行卡
 */
public class BankCardListPresenter extends BasePresenter<BankCardListView> {

    public BankCardListPresenter(Context context, BankCardListView mainView) {
        super(context, mainView);
    }

    /**
     * 获取银行卡列表
     */
    public void getBankCardList() {
        // Only onSuccess is overridden, so on a request failure this presenter makes no view call,
        // unlike AddBankCardPresenter.
        CookApi.getBankCardList(Preference.getToken(), new RequestUiLoadingCallback<BankCardResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(BankCardResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(mContext, result)) {
                    mView.updateBankCardListView(result.getData());
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * 解绑银行卡
     */
    public void UnBindBankCard(int id) {
        // On success the view is only told the unbind happened; the presenter does not reload the
        // list itself, so a fresh list needs another getBankCardList call.
        CookApi.UnBindBankCard(Preference.getToken(), id, new RequestUiLoadingCallback<BaseResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(mContext, result)) {
                    mView.unBindBankCardView();
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }
        });
    }
}
