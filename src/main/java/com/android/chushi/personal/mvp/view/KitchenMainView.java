/*
 * Network-loading contract for the kitchen home screen. It has separate callbacks for the main
 * kitchen data, the to-do dishes, the open status and the result of opening the kitchen.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;
import com.android.chushi.personal.http.result.KitchenMainResult;
import com.android.chushi.personal.http.result.OpenKitchenResult;
import com.android.chushi.personal.http.result.ToDoDishesResult;

public interface KitchenMainView extends BaseNetworkLoadView {

    void updateKitchenMainViews(KitchenMainResult.KitchenMainData kitchenMainData);

    void updateTodoCuisineData(ToDoDishesResult toDoDishesMainData);

    /**
     * Status arrives as a bare int, while the to-do and open callbacks take whole result objects.
     */
    void updateKitchenOpenStatus(int status);

    void updateKitchenOpen(OpenKitchenResult openKitchenResult);

}
