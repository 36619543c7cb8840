package com.aaron.android.thirdparty.widget.pullrefresh;

/**
 * The pull header/footer as seen from outside: {@link PullToRefreshBase#getLoadingLayoutProxy()}.
 */
public interface ILoadingLayout {

    /**
     * Text shown under the pull label, e.g. the time of the last refresh.
     */
    void setLastUpdatedLabel(CharSequence label);
}
