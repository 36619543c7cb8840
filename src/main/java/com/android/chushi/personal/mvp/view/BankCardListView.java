/*
 * View contract for the bank card list. One callback delivers the card data, and another reports
 * an unbind with no payload.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.BankCardResult;

/**
 * <pre>
 * 功能说明：获取银行卡列表View接口。
 * </pre>
 */
public interface BankCardListView extends BaseView{

    void updateBankCardListView(BankCardResult.BankCardData bankCardData);

    void unBindBankCardView();
}
