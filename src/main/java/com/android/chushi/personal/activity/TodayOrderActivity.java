/*
 * Shows today's orders as four swipeable tabs (new, preparing, delivering, complete), each backed
 * by an order fragment created with the "today" argument. onCreate inflates the layout, then
 * initData looks up the views, adds the tab labels and attaches a pager adapter built from four
 * fragment binders. The INDEX_ constants double as pager positions. Two event messages move the
 * pager to the new-order or preparing tab.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.aaron.android.framework.base.BaseActivity;
import com.aaron.android.framework.base.widget.tablayout.TabFragmentPagerAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.JPushNewOrderMessage;
import com.android.chushi.personal.eventmessage.RefuseOrderSlideMessage;
import com.android.chushi.personal.fragment.NewOrderFragment;
import com.android.chushi.personal.fragment.OrderCompleteFragment;
import com.android.chushi.personal.fragment.PrepareMealFragment;
import com.android.chushi.personal.fragment.SendMealFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 我的订单
 */
public class TodayOrderActivity extends BaseActivity {
    /**
     * Each value equals the position of its binder in myOrderFragmentList, which is why
     * setCurrentItem can take these constants directly.
     */
    private static final int INDEX_TABLE_NEW_ORDER = 0;
    private static final int INDEX_TABLE_PREPARE_MEAL = 1;
    private static final int INDEX_TABLE_SEND_MEAL = 2;
    private static final int INDEX_TABLE_ALREADY_COMPLETE = 3;

    private TabLayout mTableLayout;

    private ViewPager mViewPage;
    private TabFragmentPagerAdapter mTabFragmentPagerAdapter;
    /**
     * Handed to the new-order fragment when its binder is built, so it must be looked up before
     * initViewPage runs.
     */
    public TextView mNewOrderNumberPrompt;

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_order);
        initData();
    }

    /**
     * Order matters: initView must run first, because initViewPage uses the pager and tab views
     * and builds the new-order fragment with mNewOrderNumberPrompt, which is still null before the
     * lookup.
     */
    private void initData() {
        initView();
        initTableLayout();
        initViewPage();
    }
    private void initView() {
        mTableLayout = (TabLayout) findViewById(R.id.my_order_tablayout);
        mViewPage = (ViewPager) findViewById(R.id.today_order_viewPage);
        mNewOrderNumberPrompt = (TextView) findViewById(R.id.new_order_number_text);
    }

    private void initTableLayout() {
        // Labels are added in the same order as the binders, so label N sits over pager page N.
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.new_order));
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.preparing_the_meal));
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.send_meal));
        mTableLayout.addTab(mTableLayout.newTab().setText(R.string.already_complete));
    }

    private void initViewPage() {
        mTabFragmentPagerAdapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager(), myOrderFragmentList());
        mViewPage.setAdapter(mTabFragmentPagerAdapter);
        // Keeps one page on each side of the current one alive; on the preparing tab, pages 0 and
        // 2 stay loaded.
        mViewPage.setOffscreenPageLimit(1);
        mTableLayout.setTabsFromPagerAdapter(mTabFragmentPagerAdapter);
        mTableLayout.setupWithViewPager(mViewPage);
    }

    /**
     * Returns the binders in pager order 0 to 3; adding or reordering one means updating the
     * INDEX_ constants and tab labels to match.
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
                NewOrderFragment.newInstance("today",mNewOrderNumberPrompt));
    }

    private TabFragmentPagerAdapter.FragmentBinder buildPrepareFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_PREPARE_MEAL, "备餐中", 0,
                PrepareMealFragment.newInstance("today"));
    }

    private TabFragmentPagerAdapter.FragmentBinder buildSendMealFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_SEND_MEAL, "送餐中", 0,
                SendMealFragment.newInstance("today"));
    }

    private TabFragmentPagerAdapter.FragmentBinder buildCompleteFragmentBinder() {
        return new TabFragmentPagerAdapter.FragmentBinder(INDEX_TABLE_ALREADY_COMPLETE, "已完成", 0,
                OrderCompleteFragment.newInstance("today"));
    }

    /**
     * A null message is ignored; otherwise the pager jumps to the new-order tab.
     */
    public void onEvent(JPushNewOrderMessage message) {
        if(message != null){
            mViewPage.setCurrentItem(INDEX_TABLE_NEW_ORDER);
        }
    }
    /**
     * A null message is ignored; otherwise the pager jumps to the preparing tab at position 1.
     */
    public void onEvent(RefuseOrderSlideMessage message){
        if(message != null){
            mViewPage.setCurrentItem(INDEX_TABLE_PREPARE_MEAL);
        }
    }
}
