/*
 * Shows tomorrow's orders as four swipeable tabs (new, preparing, delivering, complete), each
 * backed by an order fragment created with the "tomorrow" argument. onCreate inflates the layout,
 * then initData looks up the views, adds tab labels and attaches a pager adapter built from four
 * binders. Unlike the today screen it neither overrides isEventTarget nor declares onEvent
 * handlers, so nothing in this class switches tabs on its own.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.aaron.android.framework.base.BaseActivity;
import com.aaron.android.framework.base.widget.tablayout.TabFragmentPagerAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.NewOrderFragment;
import com.android.chushi.personal.fragment.OrderCompleteFragment;
import com.android.chushi.personal.fragment.PrepareMealFragment;
import com.android.chushi.personal.fragment.SendMealFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 明日订单
 */
public class TomorrowOrderActivity extends BaseActivity {
    /**
     * Each value equals the position of its binder in myOrderFragmentList, so the constants are
     * pager positions.
     */
    private static final int INDEX_TABLE_NEW_ORDER = 0;
    private static final int INDEX_TABLE_PREPARE_MEAL = 1;
    private static final int INDEX_TABLE_SEND_MEAL = 2;
    private static final int INDEX_TABLE_ALREADY_COMPLETE = 3;

    private TabLayout mTableLayout;
    private ViewPager mViewPage;
    private TabFragmentPagerAdapter mTabFragmentPagerAdapter;
    /**
     * Passed to the new-order fragment when its binder is built, so it must be found before
     * initViewPage runs.
     */
    public TextView mNewOrderNumberPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tomorrow);
        initData();
    }
    /**
     * initView must come first: initViewPage needs the pager and tab views, and the new-order
     * binder would otherwise receive a null prompt view.
     */
    private void initData() {
        initView();
        initTableLayout();
        initViewPage();
    }
    private void initView() {
        mTableLayout = (TabLayout) findViewById(R.id.tomorrow_order_tablayout);
        mViewPage = (ViewPager) findViewById(R.id.tomorrow_order_viewPage);
        mNewOrderNumberPrompt = (TextView) findViewById(R.id.new_order_number_text);
    }

    private void initTableLayout() {
        // Labels follow the binder order, so label N sits over pager page N.
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.new_order));
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.preparing_the_meal));
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.send_meal));
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.already_complete));
    }

    private void initViewPage() {
        mTabFragmentPagerAdapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager(), myOrderFragmentList());
        mViewPage.setAdapter(mTabFragmentPagerAdapter);
        // Keeps one page on each side of the current one alive; from page 1, pages 0 and 2 stay
        // loaded.
        mViewPage.setOffscreenPageLimit(1);
        mTableLayout.setTabsFromPagerAdapter(mTabFragmentPagerAdapter);
        // Links tabs and pager both ways: tapping a tab changes page and swiping changes the
        // selected tab.
        mTableLayout.setupWithViewPager(mViewPage);
    }

    /**
     * Binders are added in pager order 0 to 3; changing this order means updating the INDEX_
     * constants and tab labels together.
     */
    private List<TabFragmentPagerAdapter.FragmentBinder> myOrderFragmentList() {
        List<TabFragmentPagerAdapter.FragmentBinder> fragmentBinders = new ArrayList<>();
        fragmentBinders.add(buildNewOrderFragmentBinder());
        fragmentBinders.add(buildPrepareFragmentBinder());
        fragmentBinders.add(buildSendMealFragmentBinder());
        fragmentBinders.add(buildCompleteFragmentBinder());
        return fragmentBinders;
    }

    private TabFragmentPagerAdapter.FragmentBinder buildNewOrderFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_NEW_ORDER, "新订单", 0,
                NewOrderFragment.newInstance("tomorrow",mNewOrderNumberPrompt));
    }

    private TabFragmentPagerAdapter.FragmentBinder buildPrepareFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_PREPARE_MEAL, "备餐中", 0,
                PrepareMealFragment.newInstance("tomorrow"));
    }

    private TabFragmentPagerAdapter.FragmentBinder buildSendMealFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_SEND_MEAL, "送餐中", 0,
                SendMealFragment.newInstance("tomorrow"));
    }

    private TabFragmentPagerAdapter.FragmentBinder buildCompleteFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_ALREADY_COMPLETE, "已完成", 0,
                OrderCompleteFragment.newInstance("tomorrow"));
    }

}
