/*
 * View contract for monthly order statistics, receiving the whole OrderStatisticsResult in one
 * callback.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.OrderStatisticsResult;

public interface KitchenMonthOrderStatisticsView extends BaseView {
     void updateView(OrderStatisticsResult result);
}
