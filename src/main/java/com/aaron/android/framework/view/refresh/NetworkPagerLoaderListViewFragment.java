/*
 * Gives the base pager a PullToRefreshListView and sends each page's rows to an HBaseAdapter,
 * which replaces its data for page 1 and appends later pages.
 */
package com.aaron.android.framework.view.refresh;

import android.content.Context;
import android.widget.AdapterView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * A paged list shown in a pull-to-refresh ListView with an {@link HBaseAdapter}.
 */
public abstract class NetworkPagerLoaderListViewFragment extends BasePagerLoaderViewFragment {
    /**
     * Created in onCreatePullToRefreshView, so it is null until onCreateView runs; setListAdapter
     * and setListItemClickListener depend on it.
     */
    protected PullToRefreshListView mListView;
    /**
     * Set only through setListAdapter, and onUpdateListData uses it. It therefore has to be set in
     * initViews, which runs before the first page is requested.
     */
    private HBaseAdapter mListAdapter;

    @Override
    protected PullToRefreshBase<?> onCreatePullToRefreshView(Context context) {
        mListView = new PullToRefreshListView(context);
        return mListView;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onUpdateListData(List<?> list, boolean homePage) {
        if (homePage) {
            mListAdapter.setData(list);
        } else {
            mListAdapter.addData(list);
        }
        mListAdapter.notifyDataSetChanged();
    }

    protected void setListAdapter(HBaseAdapter adapter) {
        mListAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public HBaseAdapter getListAdapter() {
        return mListAdapter;
    }

    /**
     * Row clicks of the inner ListView; the id is the data index (header rows give -1).
     */
    protected void setListItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener goes on the inner ListView rather than on the pull wrapper, because the
        // wrapper is a LinearLayout and has no row clicks.
        mListView.getRefreshableView().setOnItemClickListener(listener);
    }
}
