/*
 * Fetches the details of one material order and delivers them to MaterielOrderDetailsView. The
 * request sends the stored token with the caller's string and uses a loading-style callback. When
 * the reply validates, its data goes to updateOrderDetailsView; otherwise the reply message is
 * shown as a toast.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.MaterielOrderDetailsResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.MaterielOrderDetailsView;
import com.android.chushi.personal.storage.Preference;

/**
 * @ClassName: MaterielOrderDetailsPresenter
 * @Description: 订单详情
 */

public class MaterielOrderDetailsPresenter extends BasePresenter<MaterielOrderDetailsView> {
    public MaterielOrderDetailsPresenter(Context context, MaterielOrderDetailsView mainView) {
        super(context, mainView);
    }

    /**
     * The call is asynchronous: nothing is returned, and the view sees the result only after the
     * callback fires.
     */
    public void getMaterielOrderDetails(String data){
        CookApi.materielOrderDetails(Preference.getToken(),data,new RequestUiLoadingCallback<MaterielOrderDetailsResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(MaterielOrderDetailsResult materielOrderDetailsResult) {
                super.onSuccess(materielOrderDetailsResult);
                // Validation takes the context as well as the result, and the view is updated only
                // when it passes.
                if (CookVerifyUtils.isValid(mContext,materielOrderDetailsResult)){
                    mView.updateOrderDetailsView(materielOrderDetailsResult.getData());
                }else {
                    PopupUtils.showToast(materielOrderDetailsResult.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Only the base callback's failure handling runs here; the view is not told about
                // the failure.
                super.onFailure(error);
            }
        });
    }
}
