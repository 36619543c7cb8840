package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.BaseActivity;
import com.android.chushi.personal.R;

import java.text.SimpleDateFormat;

/**
 * Base of the week and month statistics tabs. It owns the layout: a headline with the order count
 * and six cells, each a title and a value. Subclasses set the titles after super.onCreate and fill
 * the values from their own request, which runs on every resume.
 */
public abstract class AbsKitchenOrderStatisticsSubActivity extends BaseActivity {

    protected View mIncomeView, mSendView, mWeekRefuseView, mDayCountView, mBuyBackView, mGoodReputationView;
    protected TextView mTypeTextView, mOrderCountTextView, mIncomeTextView, mWeekRefuseTextView,
            mSendTextView, mDayCountTextView, mBuyBackTextView, mGoodReputationTextView;
    /**
     * Same format as DateUtils.formatcurrentDate(5), the end date the subclasses send.
     */
    protected SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statistics_sub);
        mTypeTextView = (TextView) findViewById(R.id.textview_statistics_type);
        mOrderCountTextView = (TextView) findViewById(R.id.textview_statistics_order_count);
        mIncomeView = findViewById(R.id.view_statistics_income);
        mSendView = findViewById(R.id.view_statistics_send);
        mWeekRefuseView = findViewById(R.id.view_statistics_refuse);
        mDayCountView = findViewById(R.id.view_statistics_day_count);
        mBuyBackView = findViewById(R.id.view_statistics_buy_back);
        mGoodReputationView = findViewById(R.id.view_statistics_good_reputation);
        mIncomeTextView = getCellValueView(mIncomeView);
        mSendTextView = getCellValueView(mSendView);
        mWeekRefuseTextView = getCellValueView(mWeekRefuseView);
        mDayCountTextView = getCellValueView(mDayCountView);
        mBuyBackTextView = getCellValueView(mBuyBackView);
        mGoodReputationTextView = getCellValueView(mGoodReputationView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestOrderStatisticsData();
    }

    private TextView getCellValueView(View cell) {
        return (TextView) cell.findViewById(R.id.textview_statistics_cell_value);
    }

    /**
     * Sets the title text of one statistics cell.
     */
    protected void setCellTitle(View cell, String title) {
        ((TextView) cell.findViewById(R.id.textview_statistics_cell_title)).setText(title);
    }

    /**
     * Requests the statistics of the subclass's date range and shows them.
     */
    abstract void requestOrderStatisticsData();
}
