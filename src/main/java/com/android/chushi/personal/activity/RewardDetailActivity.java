/*
 * Hosts RewardDetailFragment inside the framework's paged network-list activity, supplying only
 * the screen title and the fragment.
 */
package com.android.chushi.personal.activity;

import android.content.Context;
import android.os.Bundle;

import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.RewardDetailFragment;

public class RewardDetailActivity extends NetworkPagerLoaderListViewActivity<RewardDetailFragment> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_title_reward_detail);
    }

    @Override
    public RewardDetailFragment createNetworkPagerLoaderFragment(Context context) {
        return new RewardDetailFragment();
    }
}
