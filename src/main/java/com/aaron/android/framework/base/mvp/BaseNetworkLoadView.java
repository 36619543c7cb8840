package com.aaron.android.framework.base.mvp;

/**
 * A view that loads from the network and reacts to a failed load.
 */
public interface BaseNetworkLoadView extends BaseView {

    void handleNetworkFailure();
}
