package com.aaron.android.framework.view.refresh;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.BaseFragment;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.view.StateView;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.android.chushi.personal.R;

import java.util.List;

/**
 * A paged list inside a {@link StateView}. The view is built in onCreateView: the subclass's list
 * view, then {@link #initViews()}, then the first page is requested. Pages count from 1; pulling
 * down reloads page 1, pulling up requests the page after the last one loaded. Requests go through
 * {@link #requestData(int)} with a {@link PagerRequestCallback}; results go to
 * {@link #updateListView(List)}.
 */
public abstract class BasePagerLoaderViewFragment extends BaseFragment {
    private static final int HOME_PAGE = 1;

    public enum PullMode {
        PULL_BOTH, PULL_DOWN, PULL_UP
    }

    private StateView mStateView;
    private PullToRefreshBase<?> mPullToRefreshView;
    /**
     * The last page loaded successfully (0 before any).
     */
    private int mCurrentPage;
    /**
     * The page of the latest request.
     */
    private int mRequestPage = HOME_PAGE;

    /**
     * Sets up the list (adapter, state views, pull type). Runs after the list view exists and
     * before the first page is requested.
     */
    protected abstract void initViews();

    protected abstract void requestData(int page);

    /**
     * Creates the pull-to-refresh list this fragment shows.
     */
    protected abstract PullToRefreshBase<?> onCreatePullToRefreshView(Context context);

    /**
     * Puts the rows of a page into the adapter: replaces them for the first page, appends them
     * otherwise, then notifies.
     */
    protected abstract void onUpdateListData(List<?> list, boolean homePage);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStateView = new StateView(getActivity());
        mPullToRefreshView = onCreatePullToRefreshView(getActivity());
        mStateView.setSuccessView(mPullToRefreshView);
        View failedView = inflater.inflate(R.layout.aaron_view_state_failed, mStateView, false);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomePage();
            }
        });
        mStateView.setFailedView(failedView);
        listenToPulls(mPullToRefreshView);
        setPullType(PullMode.PULL_DOWN);
        initViews();
        loadHomePage();
        return mStateView;
    }

    private <V extends View> void listenToPulls(PullToRefreshBase<V> pullToRefreshView) {
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
                loadHomePage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
                mRequestPage = mCurrentPage + 1;
                requestData(mRequestPage);
            }
        });
    }

    /**
     * Requests page 1; the loading spinner shows unless the list is already showing.
     */
    protected void loadHomePage() {
        mRequestPage = HOME_PAGE;
        if (mStateView.getState() != StateView.State.SUCCESS) {
            mStateView.setState(StateView.State.LOADING);
        }
        requestData(HOME_PAGE);
    }

    protected boolean isRequestHomePage() {
        return mRequestPage == HOME_PAGE;
    }

    protected void setPullType(PullMode pullMode) {
        switch (pullMode) {
            case PULL_BOTH:
                mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case PULL_UP:
                mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                break;
            default:
                mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
        }
    }

    protected StateView getStateView() {
        return mStateView;
    }

    /**
     * Shows a page: the first page replaces the rows (none gives the no-data state), a later one
     * is appended (none gives a "no more data" toast).
     */
    protected void updateListView(List<?> list) {
        boolean homePage = isRequestHomePage();
        boolean empty = list == null || list.isEmpty();
        onUpdateListData(list, homePage);
        if (homePage) {
            mStateView.setState(empty ? StateView.State.NO_DATA : StateView.State.SUCCESS);
        } else if (empty) {
            PopupUtils.showToast(R.string.aaron_no_more_data);
        }
    }

    private void onPageAnswered(int page, boolean success) {
        mPullToRefreshView.onRefreshComplete();
        if (success) {
            mCurrentPage = page;
        }
        // A first page that is not shown through updateListView still ends the spinner.
        if (page == HOME_PAGE && mStateView.getState() == StateView.State.LOADING) {
            mStateView.setState(StateView.State.SUCCESS);
        }
    }

    private void onPageFailed(int page) {
        mPullToRefreshView.onRefreshComplete();
        if (page == HOME_PAGE) {
            mStateView.setState(StateView.State.FAILED);
        }
    }

    /**
     * Callback for a page request, made in requestData. It ends the pull refresh, moves the page
     * counter on a successful answer and shows the failed state when the first page fails.
     * Subclasses call super first, then check the result and call updateListView.
     */
    public static class PagerRequestCallback<T extends BaseResult> extends RequestCallback<T> {
        private BasePagerLoaderViewFragment mFragment;
        private int mPage;

        public PagerRequestCallback(BasePagerLoaderViewFragment fragment) {
            mFragment = fragment;
            mPage = fragment.mRequestPage;
        }

        @Override
        public void onSuccess(T result) {
            mFragment.onPageAnswered(mPage, result != null && result.isSuccess());
        }

        @Override
        public void onFailure(RequestError error) {
            mFragment.onPageFailed(mPage);
        }
    }
}
