/*
 * Network-loading view contract with one callback that hands the whole kitchen info result to the
 * screen.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;
import com.android.chushi.personal.http.result.KitchenInfoResult;

public interface KitchenManagerView extends BaseNetworkLoadView{

    void updateKitchenInfo(KitchenInfoResult kitchenInfoResult);
}
