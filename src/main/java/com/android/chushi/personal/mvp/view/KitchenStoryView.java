/*
 * Network-loading view contract that reports whether releasing the kitchen story succeeded or
 * failed, with no payload.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;

public interface KitchenStoryView extends BaseNetworkLoadView{

    void releaseKitchenStorySuccess();

    void releaseKitchenStoryFailure();
}
