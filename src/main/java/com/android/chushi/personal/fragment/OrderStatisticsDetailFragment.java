/*
 * Base for a paged, pull-to-refresh list of order statistics for one date range, which subclasses
 * load. initViews reads the range from the arguments and wires up the empty-data view, the list
 * adapter and the row clicks. The refresh button on the empty view and the pull gestures both lead
 * back into the base class's loading. A tap on a row opens that order's details screen.
 */
package com.android.chushi.personal.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.adapter.OrderStatisticsListAdapter;
import com.android.chushi.personal.http.result.OrderStatisticsDetailResult;
import com.android.chushi.personal.utils.StateViewUtils;

public abstract class OrderStatisticsDetailFragment extends NetworkPagerLoaderListViewFragment {
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE   = "endDate";

    protected String mStartDate;
    protected String mEndDate;

    private OrderStatisticsListAdapter mOrderStatisticsListAdapter;

    @Override
    protected void initViews() {
        // Arguments must be set before the views are built, or getArguments() is null; a missing
        // key leaves the date null.
        mStartDate = getArguments().getString(KEY_START_DATE);
        mEndDate = getArguments().getString(KEY_END_DATE);
        // PULL_BOTH allows pull-down to refresh and pull-up to load the next page.
        setPullType(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);
        View noDataView = StateViewUtils.buildStateCommonSubView(getActivity(), R.drawable.no_order_data, getString(R.string.no_order_text), getString(R.string.refresh_btn_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from the first page, so the no-data state can be left without leaving
                // the screen.
                loadHomePage();
            }
        });
        getStateView().setNodataView(noDataView);
        mOrderStatisticsListAdapter = new OrderStatisticsListAdapter(getActivity());
        setListAdapter(mOrderStatisticsListAdapter);
        mListView.getRefreshableView().setDivider(null);
        mListView.getRefreshableView().setDividerHeight(0);
        // A colour of 0 is fully transparent, so pressed rows show no highlight.
        mListView.getRefreshableView().setSelector(new ColorDrawable(0));
        setListItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is used directly as the index into the adapter's data list; a
                // negative id skips the click.
                int index = (int) id;
                if (id >= 0) {
                    OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData orderListData = mOrderStatisticsListAdapter.getDataList().get(index);
                    if (orderListData != null) {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        // The order id is passed under "orderId" for the details activity to read.
                        intent.putExtra("orderId", orderListData.getOrderId());
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
