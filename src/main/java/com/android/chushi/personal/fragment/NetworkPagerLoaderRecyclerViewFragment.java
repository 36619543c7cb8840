/*
 * Supplies the list widget and data binding for a paged network list. The base loader asks for a
 * pull-to-refresh view, which is kept as mListView, and hands each loaded page to
 * onUpdateListData. That method replaces the adapter's data for the first page and appends it for
 * later pages. A subclass must call setListAdapter after the view exists and before any page
 * arrives, since both methods use these fields.
 */
package com.android.chushi.personal.fragment;

import android.content.Context;

import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshRecyclerView;
import com.android.chushi.personal.adapter.RecyclerBaseAdapter;

import java.util.List;

/**
 * A paged list shown in a pull-to-refresh RecyclerView (vertical LinearLayoutManager) with a
 * {@link RecyclerBaseAdapter}.
 */
public abstract class NetworkPagerLoaderRecyclerViewFragment extends RecyclerBasePagerLoaderViewFragment {
    protected PullToRefreshRecyclerView mListView;
    private RecyclerBaseAdapter mListAdapter;

    @Override
    protected PullToRefreshBase<?> onCreatePullToRefreshView(Context context) {
        mListView = new PullToRefreshRecyclerView(context);
        return mListView;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onUpdateListData(List<?> list, boolean homePage) {
        // For example, page 1 with 10 rows replaces the list with those 10, and page 2 with 10
        // more appends them, giving 20.
        if (homePage) {
            mListAdapter.setData(list);
        } else {
            mListAdapter.addData(list);
        }
        mListAdapter.notifyDataSetChanged();
    }

    protected void setListAdapter(RecyclerBaseAdapter adapter) {
        mListAdapter = adapter;
        mListView.getRefreshableView().setAdapter(adapter);
    }
}
