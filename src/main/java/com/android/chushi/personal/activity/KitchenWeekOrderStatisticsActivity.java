/*
 * Fills the shared order statistics screen with figures from Monday of the current week up to
 * today. onCreate relabels the cells inherited from AbsKitchenOrderStatisticsSubActivity.
 * requestOrderStatisticsData asks CookApi for that date range and passes a valid result to
 * updateView. An invalid result or a failed request only shows the no-connection toast.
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

import java.util.Calendar;

public class KitchenWeekOrderStatisticsActivity extends AbsKitchenOrderStatisticsSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCellTitle(mIncomeView, getString(R.string.week_montch_order));
        setCellTitle(mSendView, getString(R.string.week_send));
        setCellTitle(mWeekRefuseView, getString(R.string.week_week_refuse));
        setCellTitle(mDayCountView, getString(R.string.week_day_count));
        setCellTitle(mBuyBackView, getString(R.string.week_buy_back));
        setCellTitle(mGoodReputationView, getString(R.string.week_good_reputation));
        mTypeTextView.setText(R.string.week_deal_order_number);
    }

    @Override
    void requestOrderStatisticsData() {
        CookApi.orderStatistics(getMondayOfThisWeek(),
                DateUtils.formatcurrentDate(5),
                new RequestCallback<OrderStatisticsResult>() {
                    @Override
                    public void onSuccess(OrderStatisticsResult orderStatisticsResult) {
                        if(CookVerifyUtils.isValid(KitchenWeekOrderStatisticsActivity.this,orderStatisticsResult)) {
                            updateView(orderStatisticsResult);
                        } else {
                            PopupUtils.showToast(R.string.network_no_connection);
                        }
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        PopupUtils.showToast(R.string.network_no_connection);
                    }
                });
    }

    public void updateView(OrderStatisticsResult orderStatisticsResult) {
        // Returns without touching the views when the result or its data is null, so the previous
        // values stay on screen.
        if(orderStatisticsResult == null) {
            return;
        }
        OrderStatisticsResult.OrderStatisticsData orderStatisticsData = orderStatisticsResult.getOrderStatisticsData();
        if(orderStatisticsData == null) {
            return;
        }
        mOrderCountTextView.setText(String.valueOf(orderStatisticsData.getOrderNum()));
        mIncomeTextView.setText(String.valueOf(orderStatisticsData.getIncome()));
        // Rates arrive as fractions and are scaled by 100 before formatting with precision 1, so
        // 0.125 becomes 12.5 and is shown with a percent sign; order counts and income are shown
        // as plain numbers.
        mWeekRefuseTextView.setText(StringUtils.getDecimalString((float)(orderStatisticsData.getRejectRate() * 100), 1) + "%");
        mSendTextView.setText(StringUtils.getDecimalString((float)(orderStatisticsData.getInTimeRate() * 100), 1) + "%");
        mDayCountTextView.setText(String.valueOf(orderStatisticsData.getOrderPerDay()));
        mBuyBackTextView.setText(StringUtils.getDecimalString((float)(orderStatisticsData.getWeekRepoRate() * 100), 1)+ "%");
        mGoodReputationTextView.setText(StringUtils.getDecimalString((float)(orderStatisticsData.getPositiveRate() * 100), 1) + "%");
    }

    public String getMondayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        // Calendar numbers the days from Sunday as 1 to Saturday as 7, so subtracting 1 and
        // mapping Sunday's 0 to 7 gives Monday 1 through Sunday 7.
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week == 0)
            day_of_week = 7;
        // Moves back to Monday. On Wednesday (DAY_OF_WEEK 4, so 3) it adds -2 days; on Sunday (1,
        // mapped to 7) it adds -6, so Sunday counts as the end of the current week, not the start
        // of the next.
        c.add(Calendar.DATE, -day_of_week + 1);

        return mSimpleDateFormat.format(c.getTime());
    }
}
