/*
 * Detail statistics screen with two tabs. The week tab covers Monday of the current week through
 * today, and the month tab covers the first of the month through today. Each range is passed as
 * startDate and endDate extras to the child activity. mSimpleDateFormat is created before the tabs
 * are added because building the week intent already formats a date. A search text opens
 * OrderQueryActivity.
 */
package com.android.chushi.personal.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.DateUtils;
import com.android.chushi.personal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class KitchenOrderStatisticsDetailActivity extends ActivityGroup implements View.OnClickListener {
  private final static String TAB_WEEK = "week";
  private final static String TAB_MONTH = "month";

  private TabHost mTabHost;
  private SimpleDateFormat mSimpleDateFormat;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_month_statistics);

    // This must be set before addTab below; getMondayOfThisWeek uses it while the week intent is
    // being built.
    mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    mTabHost = (TabHost) findViewById(R.id.tabhost_order_statistics);
    findViewById(R.id.imageview_order_statistics_back).setOnClickListener(this);
    findViewById(R.id.textview_order_search).setOnClickListener(this);
    mTabHost.setup(getLocalActivityManager());

    mTabHost.addTab(mTabHost.newTabSpec(TAB_WEEK).setIndicator(buildTabIndicatorCustomView(getString(R.string.order_statistics_tab_week)))
        .setContent(getWeekDetailIntent()));

    mTabHost.addTab(mTabHost.newTabSpec(TAB_MONTH)
        .setIndicator(buildTabIndicatorCustomRight(getString(R.string.order_statistics_tab_month_nearby))).setContent(getMonthDetailIntent()));
  }

  private Intent getWeekDetailIntent() {
    Intent intent = new Intent(this, KitchenOrderStatisticsWeekDetailActivity.class);
    intent.putExtra("startDate", getMondayOfThisWeek());
    intent.putExtra("endDate", DateUtils.formatcurrentDate(5));
    return intent;
  }

  private Intent getMonthDetailIntent() {
    String currentData = DateUtils.formatcurrentDate(5);
    Intent intent = new Intent(this, KitchenOrderStatisticsMonthDetailActivity.class);
    // Same month-start rule as the month statistics screen: the last two characters of the current
    // date are replaced with "01".
    intent.putExtra("startDate", currentData.substring(0, currentData.length() - 2) + "01");
    intent.putExtra("endDate", currentData);
    return intent;
  }

  public String getMondayOfThisWeek() {
    Calendar calendar = Calendar.getInstance();
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives Monday=1. Sunday
    // becomes 0 and is remapped to 7 so that it counts as the end of the week.
    int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    if (day_of_week == 0) {
      day_of_week = 7;
    }
    // This moves back day_of_week - 1 days. Wednesday (3) moves back 2 days to Monday, and Sunday
    // (7) moves back 6 days to the previous Monday.
    calendar.add(Calendar.DATE, -day_of_week + 1);
    return mSimpleDateFormat.format(calendar.getTime());
  }

  private View buildTabIndicatorCustomView(String tabTitle) {
    final View tabView = getLayoutInflater().inflate(R.layout.layout_today_order_tab_view, null, false);
    final TextView textView = (TextView) tabView.findViewById(R.id.order_title_textView);
    textView.setText(tabTitle);
    return tabView;
  }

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
    case R.id.textview_order_search:
      startActivity(new Intent(this, OrderQueryActivity.class));
      break;
    default:
      break;
    }
  }
}
