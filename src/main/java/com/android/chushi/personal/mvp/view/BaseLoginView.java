/*
 * Network-loading view contract that adds a single callback for the not-logged-in state.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;

public interface BaseLoginView extends BaseNetworkLoadView{

    void updateNoLoginView();

}
