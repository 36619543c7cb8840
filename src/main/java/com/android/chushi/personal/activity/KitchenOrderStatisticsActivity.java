/*
 * Hosts the weekly and monthly order statistics as two tabs, each running its own child activity
 * inside this ActivityGroup. The tabs use left and right indicator layouts. A back icon finishes
 * the screen, and a separate month text opens KitchenOrderStatisticsDetailActivity.
 */
package com.android.chushi.personal.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.chushi.personal.R;

public class KitchenOrderStatisticsActivity extends ActivityGroup implements View.OnClickListener {
  private final static String TAB_WEEK = "week";
  private final static String TAB_MONTH = "month";

  private TabHost mTabHost;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_statistics);

    mTabHost = (TabHost) findViewById(R.id.tabhost_order_statistics);
    findViewById(R.id.imageview_order_statistics_back).setOnClickListener(this);
    findViewById(R.id.textview_order_month).setOnClickListener(this);
    // setup with the local activity manager must come before addTab, because tabs whose content is
    // an Intent need it to start their child activities.
    mTabHost.setup(getLocalActivityManager());

    mTabHost.addTab(mTabHost
        .newTabSpec(TAB_WEEK)
        .setIndicator(buildTabIndicatorCustomView(getString(R.string.order_statistics_tab_week)))
        .setContent(new Intent(this, KitchenWeekOrderStatisticsActivity.class)));

    mTabHost.addTab(mTabHost.newTabSpec(TAB_MONTH).setIndicator(buildTabIndicatorCustomRight(getString(R.string.order_statistics_tab_month)))
        .setContent(new Intent(this, KitchenMonthOrderStatisticsActivity.class)));
  }

  /**
   * Builds the left tab indicator.
   */
  private View buildTabIndicatorCustomView(String tabTitle) {
    final View tabView = getLayoutInflater().inflate(R.layout.layout_today_order_tab_view, null, false);
    final TextView textView = (TextView) tabView.findViewById(R.id.order_title_textView);
    textView.setText(tabTitle);
    return tabView;
  }

  /**
   * Builds the right tab indicator from a different layout, so the second tab is styled apart from
   * the first.
   */
  private View buildTabIndicatorCustomRight(String tabTitle) {
    final View tabView = getLayoutInflater().inflate(R.layout.layout_tomorrow_order_tab_view, null, false);
    final TextView textView = (TextView) tabView.findViewById(R.id.tomorrow_order_title_textView);
    textView.setText(tabTitle);
    return tabView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.imageview_order_statistics_back:
      finish();
      break;
    case R.id.textview_order_month:
      startActivity(new Intent(this, KitchenOrderStatisticsDetailActivity.class));
      break;
    default:
      break;
    }
  }
}
