/*
 * View contract for confirming a material order, with one callback that takes the inner
 * confirm-order info data of its result.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.MaterialConfirmOrderInfoResult;

public interface MaterialConfirmOrderView extends BaseView {

    void updateMaterialConfirmInfo(MaterialConfirmOrderInfoResult.MaterialConfirmOrderInfoData materialConfirmOrderInfoData);
}
