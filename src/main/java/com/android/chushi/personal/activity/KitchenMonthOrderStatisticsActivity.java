/*
 * Month tab of the order statistics screen. The inherited cells get month titles, and the stats
 * are fetched for the range from the first of the current month through today. Results go through
 * CookVerifyUtils before updateView writes them into the text views from
 * AbsKitchenOrderStatisticsSubActivity. The rates are shown as percentages.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.OrderStatisticsResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.KitchenMonthOrderStatisticsView;

public class KitchenMonthOrderStatisticsActivity extends AbsKitchenOrderStatisticsSubActivity implements KitchenMonthOrderStatisticsView {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The cell views are inherited fields, so super.onCreate must run first to set them up before
    // they get titles here.
    super.onCreate(savedInstanceState);
    setCellTitle(mIncomeView, getString(R.string.month_income));
    setCellTitle(mSendView, getString(R.string.week_send));
    setCellTitle(mWeekRefuseView, getString(R.string.month_week_refuse));
    setCellTitle(mDayCountView, getString(R.string.week_day_count));
    setCellTitle(mBuyBackView, getString(R.string.week_buy_back));
    setCellTitle(mGoodReputationView, getString(R.string.week_good_reputation));

    mTypeTextView.setText(R.string.month_submit_order_count);
  }

  @Override
  void requestOrderStatisticsData() {
    String currentData = DateUtils.formatcurrentDate(5);
    // The start date is the current-date string with its last two characters replaced by "01",
    // which assumes those two characters are the day of the month. The end date is the unchanged
    // current date.
    CookApi.orderStatistics(currentData.substring(0, currentData.length() - 2) + "01", currentData,
        new RequestCallback<OrderStatisticsResult>() {

          @Override
          public void onSuccess(OrderStatisticsResult result) {
            // A result that fails verification gets the same no-connection toast as a transport
            // failure, and the views keep their old values.
            if (CookVerifyUtils.isValid(KitchenMonthOrderStatisticsActivity.this, result)) {
              updateView(result);
            } else {
              PopupUtils.showToast(R.string.network_no_connection);
            }
          }

          @Override
          public void onFailure(RequestError error) {
            PopupUtils.showToast(R.string.network_no_connection);
          }
        });
  }

  @Override
  public void updateView(OrderStatisticsResult result) {
    // A null result, or a result without data, leaves every view unchanged.
    if (result != null) {
      OrderStatisticsResult.OrderStatisticsData orderStatisticsData = result.getOrderStatisticsData();
      if (orderStatisticsData != null) {
        mOrderCountTextView.setText(String.valueOf(orderStatisticsData.getOrderNum()));
        mIncomeTextView.setText(String.valueOf(orderStatisticsData.getIncome()));

        // Rates arrive as fractions and are multiplied by 100 before formatting. For example,
        // 0.125 becomes 12.5 and is passed to getDecimalString with 1, then "%" is appended.
        String weekRefuse = StringUtils.getDecimalString((float) (orderStatisticsData.getRejectRate() * 100.0), 1) + "%";
        mWeekRefuseTextView.setText(weekRefuse);

        String send = StringUtils.getDecimalString((float) (orderStatisticsData.getInTimeRate() * 100.0), 1) + "%";
        mSendTextView.setText(send);

        mDayCountTextView.setText(String.valueOf(orderStatisticsData.getOrderPerDay()));

        String buyBack = StringUtils.getDecimalString((float) (orderStatisticsData.getMonthRepoRate() * 100.0), 1) + "%";
        mBuyBackTextView.setText(buyBack);

        String goodReputation = StringUtils.getDecimalString((float) (orderStatisticsData.getPositiveRate() * 100.0), 1) + "%";
        mGoodReputationTextView.setText(goodReputation);
      }
    }
  }

}
