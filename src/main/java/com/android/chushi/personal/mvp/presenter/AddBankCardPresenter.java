/*
 * Binds a bank card for the logged-in cook and tells the view the outcome. addBankCard sends the
 * stored token and the card fields through CookApi. In the callback the super calls run first,
 * then CookVerifyUtils decides whether the result counts as a success.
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
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.AddBankCardView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: AddBankCardPresenter
 * @Description: 添加银行卡
 */
public class AddBankCardPresenter extends BasePresenter<AddBankCardView> {

    public AddBankCardPresenter(Context context, AddBankCardView mainView) {
        super(context, mainView);
    }

    /**
     * 绑定银行卡
     */
    public void addBankCard(String cardName, String cardNo, String bankName, int cardType) {
        // Preference.getToken is called on each request, so a token stored later is used by the
        // next call.
        CookApi.bindBankCard(Preference.getToken(), cardName, cardNo, bankName, cardType,
                new RequestUiLoadingCallback<BaseResult>(mContext, R.string.loading) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        super.onSuccess(result);
                        // A response that arrives but fails verification is handled like a failed
                        // request: the server message is toasted and the view gets
                        // handleNetworkFailure, the same call onFailure makes.
                        if (CookVerifyUtils.isValid(mContext, result)) {
                            mView.updateAddBankCardView();
                        } else {
                            PopupUtils.showToast(result.getMessage());
                            mView.handleNetworkFailure();
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        super.onFailure(error);
                        mView.handleNetworkFailure();
                    }
                });
    }
}
