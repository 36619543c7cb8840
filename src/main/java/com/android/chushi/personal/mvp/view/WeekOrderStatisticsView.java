/*
 * Declares no methods of its own; it only names a BaseView type for weekly statistics.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;

public interface WeekOrderStatisticsView extends BaseView {
}
