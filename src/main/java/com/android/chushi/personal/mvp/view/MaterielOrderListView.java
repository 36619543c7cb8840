/*
 * Two callbacks serve the material order list: one hands over the pay parameters for an order, and
 * the other reports confirmed receipt with no payload.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.MaterialOrderPayResult;

/**
 * <pre>
 * 功能说明：食材采购订单请求View接口。
 * </pre>
 */
public interface MaterielOrderListView extends BaseView {

    void updatePayToken(MaterialOrderPayResult.MaterialPayParamData materialPayParamData);

    void updateConfirmReceipt();
}
