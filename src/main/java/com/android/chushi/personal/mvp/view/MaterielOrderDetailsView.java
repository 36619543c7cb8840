/*
 * Its single callback receives the inner details data object from MaterielOrderDetailsResult, not
 * the whole result.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.MaterielOrderDetailsResult;

/**
 * <pre>
 * 功能说明：食材订单详情数据接口页面。
 * </pre>
 */
public interface MaterielOrderDetailsView extends BaseView {
    void updateOrderDetailsView(MaterielOrderDetailsResult.MaterielOrderDetailsData materielOrderDetailsData);
}
