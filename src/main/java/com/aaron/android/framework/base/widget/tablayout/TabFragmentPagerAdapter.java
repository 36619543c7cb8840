package com.aaron.android.framework.base.widget.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A FragmentPagerAdapter over {@link FragmentBinder}s; the page titles fill a TabLayout's tabs.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<FragmentBinder> mFragmentBinders;

    public TabFragmentPagerAdapter(Context context, FragmentManager fm, List<FragmentBinder> fragmentBinders) {
        super(fm);
        mFragmentBinders = fragmentBinders;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentBinders.get(position).mFragment;
    }

    @Override
    public int getCount() {
        return mFragmentBinders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentBinders.get(position).mTitle;
    }

    /**
     * One page: its tab title and fragment. The page's place is its place in the list, and tabs
     * show text only, so index and icon (always 0) are not kept.
     */
    public static class FragmentBinder {
        private String mTitle;
        private Fragment mFragment;

        public FragmentBinder(int index, String title, int iconResId, Fragment fragment) {
            mTitle = title;
            mFragment = fragment;
        }
    }
}
