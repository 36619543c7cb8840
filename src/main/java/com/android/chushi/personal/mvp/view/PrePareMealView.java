/*
 * Meal-preparation view contract. One callback takes the additional-person list data, and the
 * other four report completed actions with no payload.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.AdditionalPersonResult;

public interface PrePareMealView extends BaseView{

    void updateSelfDelivery();

    void updateNoticeDelivery();

    void updateAdditionalPersonList(AdditionalPersonResult.AdditionalPersonData additionalPersonData);

    void updateOrderPushDada();

    void updateOrderAdditional();
}
