/*
 * View contract for dish management, with one success callback for a dish status change.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.DishManageDishListResult;

public interface DishManageView extends BaseView {

    /**
     * The dish entry and status are passed alongside the BaseResult, so the view knows which item
     * the result belongs to.
     */
    void onUpdateDishStatusSuccess(DishManageDishListResult.DataEntity.DishListData dishListData, String status, BaseResult result);
}
