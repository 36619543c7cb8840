/*
 * Gives the pull-to-refresh container a RecyclerView that already has a vertical linear layout
 * manager, so callers only need to set an adapter.
 */
package com.aaron.android.thirdparty.widget.pullrefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A pull-to-refresh RecyclerView laid out as a vertical list (LinearLayoutManager).
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The false argument keeps items in top-to-bottom order rather than reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        return recyclerView;
    }
}
