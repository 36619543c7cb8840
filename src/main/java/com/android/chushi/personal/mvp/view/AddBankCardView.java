/*
 * View contract for adding a bank card: one no-argument refresh callback on top of
 * BaseNetworkLoadView.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;

/**
 * <pre>
 * 功能说明：添加银行卡的View接口。
 * </pre>
 */
public interface AddBankCardView extends BaseNetworkLoadView {

    void updateAddBankCardView();
}
