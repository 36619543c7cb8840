/*
 * Week tab of the detail statistics group; onCreate only defers to
 * AbsKitchenOrderStatisticsSubDetailActivity.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;

public class KitchenOrderStatisticsWeekDetailActivity extends AbsKitchenOrderStatisticsSubDetailActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


}
