package com.android.chushi.personal.fragment;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;

/**
 * The pager base of the RecyclerView lists: the same paging as {@link BasePagerLoaderViewFragment}.
 */
public abstract class RecyclerBasePagerLoaderViewFragment extends BasePagerLoaderViewFragment {

    /**
     * Callback for a page request of a RecyclerView list; see
     * {@link BasePagerLoaderViewFragment.PagerRequestCallback}.
     */
    public static class PagerRequestCallback<T extends BaseResult> extends BasePagerLoaderViewFragment.PagerRequestCallback<T> {

        public PagerRequestCallback(RecyclerBasePagerLoaderViewFragment fragment) {
            super(fragment);
        }
    }
}
