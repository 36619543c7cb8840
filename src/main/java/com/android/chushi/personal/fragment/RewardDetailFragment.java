/*
 * Shows a paged reward history list that can be pulled both ways to refresh or load more.
 * requestData fetches one page through CookApi.rewardList and passes its list to updateListView,
 * where RewardDetailListAdapter draws it. Errors are handled by page: a failed first page is left
 * to the state view, while later pages only show a toast so loaded rows stay visible.
 */
package com.android.chushi.personal.fragment;

import android.view.View;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.view.StateView;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.RewardDetailListAdapter;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.RewardDetailResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.utils.StateViewUtils;

/**
 * 奖励详情
 */
public class RewardDetailFragment extends NetworkPagerLoaderListViewFragment {
    @Override
    protected void initViews() {
        setPullType(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);

        // The empty-state view's refresh button reloads the first page.
        View noDataView = StateViewUtils.buildStateCommonSubView(getActivity(),
                R.drawable.image_no_message, "没有奖励记录",
                getString(R.string.refresh_btn_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomePage();
                    }
                });
        getStateView().setNodataView(noDataView);

        RewardDetailListAdapter listAdapter = new RewardDetailListAdapter(getActivity());
        setListAdapter(listAdapter);
    }

    @Override
    protected void requestData(int page) {
        CookApi.rewardList(page, new BasePagerLoaderViewFragment.PagerRequestCallback<RewardDetailResult>(this) {
            @Override
            public void onSuccess(RewardDetailResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    // A valid result passes its reward list straight to the pager.
                    updateListView(result.getRewardDetailData().getList());
                } else {
                    // An invalid first page switches to the failed state view; an invalid later
                    // page only shows a network toast.
                    if (isRequestHomePage()) {
                        getStateView().setState(StateView.State.FAILED);
                    }
                    else {
                        PopupUtils.showToast(R.string.network_no_connection);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                // On a later page a network failure only toasts. A failed first page is left to
                // the base callback.
                if (!isRequestHomePage()) {
                    PopupUtils.showToast(R.string.network_no_connection);
                }
            }
        });
    }
}
