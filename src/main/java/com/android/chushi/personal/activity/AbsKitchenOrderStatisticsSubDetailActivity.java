/*
 * Shows a tab strip over a view pager for the orders of one date range. onCreate reads the start
 * and end dates from the intent, then builds four tab binders whose fragments are created with
 * those dates. It hands the binders to TabFragmentPagerAdapter, and the TabLayout takes its tabs
 * from the pager.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.aaron.android.framework.base.BaseActivity;
import com.aaron.android.framework.base.widget.tablayout.TabFragmentPagerAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.OrderStatisticsDetailAllFragment;
import com.android.chushi.personal.fragment.OrderStatisticsDetailCancelFragment;
import com.android.chushi.personal.fragment.OrderStatisticsDetailCommentFragment;
import com.android.chushi.personal.fragment.OrderStatisticsDetailCompleteFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the week and month detail tabs: the orders of the "startDate".."endDate" extras
 * (yyyyMMdd), in four pages: all, completed, commented and cancelled.
 */
public abstract class AbsKitchenOrderStatisticsSubDetailActivity extends BaseActivity {
    /**
     * Tab ids given to each binder, in the order the pages are added: 0 all, 1 completed, 2
     * commented, 3 cancelled.
     */
    private static final int INDEX_ALL = 0;
    private static final int INDEX_COMPLETE = 1;
    private static final int INDEX_COMMENT = 2;
    private static final int INDEX_CANCEL = 3;

    protected String mStartDate;
    protected String mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statistics_sub_detail);
        // The dates must be read before buildFragmentBinders runs, because each fragment is
        // created with them. A missing extra reaches every fragment as null.
        mStartDate = getIntent().getStringExtra("startDate");
        mEndDate = getIntent().getStringExtra("endDate");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout_statistics_detail);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_statistics_detail);
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager(), buildFragmentBinders());
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so moving to a neighbouring tab
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Binders are added in tab order, and their titles read all, completed, commented and
     * cancelled.
     */
    private List<TabFragmentPagerAdapter.FragmentBinder> buildFragmentBinders() {
        List<TabFragmentPagerAdapter.FragmentBinder> fragmentBinders = new ArrayList<>();
        fragmentBinders.add(new TabFragmentPagerAdapter.FragmentBinder(INDEX_ALL, "全部", 0,
                OrderStatisticsDetailAllFragment.getInstance(mStartDate, mEndDate)));
        fragmentBinders.add(new TabFragmentPagerAdapter.FragmentBinder(INDEX_COMPLETE, "已完成", 0,
                OrderStatisticsDetailCompleteFragment.getInstance(mStartDate, mEndDate)));
        fragmentBinders.add(new TabFragmentPagerAdapter.FragmentBinder(INDEX_COMMENT, "已评价", 0,
                OrderStatisticsDetailCommentFragment.getInstance(mStartDate, mEndDate)));
        fragmentBinders.add(new TabFragmentPagerAdapter.FragmentBinder(INDEX_CANCEL, "已取消", 0,
                OrderStatisticsDetailCancelFragment.getInstance(mStartDate, mEndDate)));
        return fragmentBinders;
    }
}
