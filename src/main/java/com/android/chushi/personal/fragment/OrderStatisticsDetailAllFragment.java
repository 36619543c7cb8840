/*
 * Shows a paged list of order statistics covering all orders in a date range. The factory stores
 * the start and end dates under the keys of OrderStatisticsDetailFragment, which also holds
 * mStartDate and mEndDate. requestData asks CookApi for one page in that range and passes each
 * valid result's order list to updateListView. Only the API call differs from the sibling detail
 * fragments.
 */
package com.android.chushi.personal.fragment;

import android.os.Bundle;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.OrderStatisticsDetailResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

public class OrderStatisticsDetailAllFragment extends OrderStatisticsDetailFragment {
	
	/**
	 * Dates go in through the arguments bundle so they are still there when the system rebuilds
	 * the fragment.
	 */
	public static OrderStatisticsDetailAllFragment getInstance(String startDate, String endDate) {
		OrderStatisticsDetailAllFragment orderDetailFragment = new OrderStatisticsDetailAllFragment();
		Bundle bundle = new Bundle();
	    bundle.putString(KEY_START_DATE, startDate);
	    bundle.putString(KEY_END_DATE, endDate);
	    orderDetailFragment.setArguments(bundle);
	    
		return orderDetailFragment;
	}


	@Override
	protected void requestData(int pageNo) {
		// The pager supplies pageNo, and the same stored date range is sent with every page.
		CookApi.orderStatisticsDetailAll(mStartDate, mEndDate, pageNo, new BasePagerLoaderViewFragment.PagerRequestCallback<OrderStatisticsDetailResult>(OrderStatisticsDetailAllFragment.this){

			@Override
			public void onSuccess(OrderStatisticsDetailResult data) {
				// The super call runs first, so the pager sees every response, even ones that fail
				// verification below.
				super.onSuccess(data);
				if (CookVerifyUtils.isValid(getActivity(), data)) {
					updateListView(data.getOrderStatisticsDetailData().getOrderList());
				}
			}

			@Override
			public void onFailure(RequestError error) {
				super.onFailure(error);
			}
		});
	}

}
