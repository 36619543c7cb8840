/*
 * Shows notice and system messages as two swipeable tabs. MessageTab pairs each tab's position
 * with its title string, and buildFragmentBinders turns each into a FragmentBinder holding that
 * index, the resolved title and a new fragment. The adapter built from that list backs the
 * ViewPager, which the TabLayout mirrors.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.tablayout.TabFragmentPagerAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.NoticeMessageFragment;
import com.android.chushi.personal.fragment.SystemMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends AppBarActivity {

    private TabFragmentPagerAdapter mTabFragmentPagerAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab positions used by MessageTab; notices come first at 0, system messages at 1.
     */
    private static final int INDEX_NOTICE = 0;
    private static final int INDEX_SYSTEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setTitle(R.string.title_activity_system_message);
        initViews();
    }

    private void initViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tablayout_system_message);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_system_message);
        mTabFragmentPagerAdapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager(),
                buildFragmentBinders());

        // The adapter is set before setupWithViewPager so the tabs can be built from the pager's
        // pages.
        mViewPager.setAdapter(mTabFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private List<TabFragmentPagerAdapter.FragmentBinder> buildFragmentBinders() {
        final List<TabFragmentPagerAdapter.FragmentBinder> fragmentTypes = new ArrayList<TabFragmentPagerAdapter.FragmentBinder>();
        // List order matches the indices 0 and 1 carried by each binder.
        fragmentTypes.add(buildFragmentBinder(MessageTab.TAB_NOTICE, new NoticeMessageFragment()));
        fragmentTypes.add(buildFragmentBinder(MessageTab.TAB_SYSTEM, new SystemMessageFragment()));
        return fragmentTypes;
    }

    private TabFragmentPagerAdapter.FragmentBinder buildFragmentBinder(MessageTab t, Fragment f) {
        // The title is resolved through getString when the binder is built.
        return new TabFragmentPagerAdapter.FragmentBinder(t.getIndex(), getString(t.getTextResId()), 0, f);
    }

    /**
     * A nested enum is implicitly static, so its constants can read the outer class's static index
     * constants.
     */
    enum MessageTab {
        TAB_NOTICE(INDEX_NOTICE, R.string.tabhost_title_message_notice), TAB_SYSTEM(INDEX_SYSTEM, R.string.tabhost_title_message_system);

        MessageTab(int index, int textResId) {
            this.mTextResId = textResId;
            this.mIndex = index;
        }

        public int getTextResId() {
            return mTextResId;
        }

        public int getIndex() {
            return mIndex;
        }

        private int mTextResId;
        private int mIndex;
    }
}
