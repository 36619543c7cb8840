/*
 * Its single callback hands the inner details data of OrderDetailsResult to the order screen.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.OrderDetailsResult;

/**
 * <pre>
 * 功能说明：订单请求View接口。
 * </pre>
 */
public interface OrderDetailsView extends BaseView{

    void updateOrderDetailsView(OrderDetailsResult.OrderDetailsData orderDetailsData);
}
