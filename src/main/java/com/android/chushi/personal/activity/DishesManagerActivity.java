/*
 * Shows the dish-management screen: a TabLayout bound to a ViewPager that holds one
 * DishManageFragment for each DishType, plus a right-hand menu action that opens stock settings
 * only when some tab has dishes. mFragmentList is the shared state behind that check. initViews
 * seeds it with the fragments the FragmentManager restored, and the adapter's getItem adds each
 * fragment it creates. onItemLocation is called by a list fragment through ItemLocationListener.
 * It inflates a two-step guide overlay at the reported position and records in Preference when the
 * user finishes it.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.DishManageFragment;
import com.android.chushi.personal.fragment.DishManageListViewFragment;
import com.android.chushi.personal.storage.Preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @status 菜品管理
 */
public class DishesManagerActivity extends AppBarActivity implements DishManageListViewFragment.ItemLocationListener {

    /**
     * Tags stored on the guide's button so the click handler knows which step is showing; they are
     * compared with equals.
     */
    private static final String GUIDE_BUTTON_TAG_NEXT = "next";

    private static final String GUIDE_BUTTON_TAG_DONE = "done";

    private ViewPager viewPage;

    private DishManagePagerAdapter pagerAdapter;


    /**
     * Fragments for the tabs. They come from restored fragments and from getItem, and only
     * checkNullDish reads them.
     */
    private  List<Fragment> mFragmentList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_manager);

        initTitle();
        initViews();
    }

    private void initTitle() {
        setTitle(R.string.title_activity_dishes_manager);
        // The menu action goes through jump2DishStockSettingActivity, which opens stock settings
        // only when checkNullDish finds at least one dish.
        showRightMenu("库存管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2DishStockSettingActivity();
            }
        });
    }

    /**
     * 在没有数据的情况下 无法进行库存管理
     */
    private boolean checkNullDish(){
        // Returns false as soon as any fragment reports a non-zero dish count. It returns true
        // when the list is empty or every entry is null or has zero dishes. Each entry is cast to
        // DishManageFragment.
        for(Fragment fragment: mFragmentList){
            DishManageFragment dishManageFragment=(DishManageFragment)fragment;
            if(dishManageFragment!=null&&dishManageFragment.getDishCount()!=0){
                return false;
            }
        }
        return true;
    }

    private void jump2DishStockSettingActivity() {
        if(checkNullDish()){
            PopupUtils.showToast("没有菜品，无法设置库存");
        }else{
            startActivity(DishStockSettingActivity.class);
        }

    }

    private void initViews() {
        TabLayout dishManageTabLayout = (TabLayout) findViewById(R.id.dishManageTabLayout);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        // On recreation the fragment manager restores the tabs without getItem being called.
        mFragmentList.addAll(getSupportFragmentManager().getFragments());
        pagerAdapter = new DishManagePagerAdapter(getSupportFragmentManager());
        viewPage.setAdapter(pagerAdapter);
        // There are three tabs, so a limit of 3 keeps every page within range of the current one.
        // The pager therefore creates all three fragments, not only the visible page and its
        // neighbour, and each tab's count can be checked.
        viewPage.setOffscreenPageLimit(3);
        dishManageTabLayout.setupWithViewPager(viewPage);

    }

    @Override
    public void onItemLocation(final int[] location) {
        // findViewById finds the ViewStub only until it is inflated, because inflate replaces it
        // in the hierarchy. Later calls get null and skip this block, so the guide is built at
        // most once per activity view.
        ViewStub stub = (ViewStub) findViewById(R.id.guideLayout);
        if (stub != null) {
            final View view = stub.inflate();

            final ImageView fingerImageView = (ImageView) view.findViewById(R.id.fingerImageView);
            // The second element of the reported location becomes the finger image's vertical
            // offset.
            fingerImageView.setTranslationY(location[1]);
            final TextView firstStepTextView = (TextView) view.findViewById(R.id.firstStepTextView);
            final TextView nextTextView = (TextView) view.findViewById(R.id.nextTextView);

            fingerImageView.setVisibility(View.VISIBLE);
            firstStepTextView.setVisibility(View.VISIBLE);
            nextTextView.setVisibility(View.VISIBLE);

            nextTextView.setTag(GUIDE_BUTTON_TAG_NEXT);
            nextTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // The first click, with tag "next", swaps in the second image and text and
                    // changes the button's tag to "done". The second click stores the completed
                    // flag and hides the overlay.
                    if (tag.equals(GUIDE_BUTTON_TAG_NEXT)) {
                        fingerImageView.setImageResource(R.drawable.dish_manage_guidle_2);
                        firstStepTextView.setText("第二步 上下拖动列表，进行排序");
                        nextTextView.setText("完成");
                        nextTextView.setTag(GUIDE_BUTTON_TAG_DONE);
                    } else if (tag.equals(GUIDE_BUTTON_TAG_DONE)) {
                        Preference.setDishGuideShowed(true);
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The three dish categories. Each has a string code and a display name, and the declaration
     * order Special, Single, Double is the tab order.
     */
    public enum DishType implements Serializable {

        Special("2"), Single("0"), Double("1");


        public static final String TYPE_NAME_SPECIAL = "招牌菜";
        public static final String TYPE_NAME_SINGLE = "单品";
        public static final String TYPE_NAME_DOUBLE = "双拼";

        /**
         * These are compile-time constants, which lets them serve as case labels and be read
         * inside the enum constructor.
         */
        public static final String DISH_TYPE_SPECIAL = "2";
        public static final String DISH_TYPE_SINGLE = "0";
        public static final String DISH_TYPE_DOUBLE = "1";

        private String typeName;
        private String typeCode;

        /**
         * Maps the code to its display name. A code that matches no case leaves typeName null.
         */
        private DishType(String code) {
            this.typeCode = code;
            switch (code) {
                case DISH_TYPE_DOUBLE:
                    typeName = TYPE_NAME_DOUBLE;
                    break;
                case DISH_TYPE_SINGLE:
                    typeName = TYPE_NAME_SINGLE;
                    break;
                case DISH_TYPE_SPECIAL:
                    typeName = TYPE_NAME_SPECIAL;
                    break;
                default:
                    break;
            }
        }

        public  String getTypeName() {	return typeName; }

        public  String getTypeCode() {	return typeCode; }

        /**
         * Looks up a name without an enum instance. For example, "1" returns the double-portion
         * name and an unknown code returns null. A null argument throws NullPointerException from
         * the string switch.
         */
        public static String getNameByType(String typeCode) {
            switch (typeCode) {
                case DISH_TYPE_DOUBLE:
                    return TYPE_NAME_DOUBLE;
                case DISH_TYPE_SINGLE:
                    return TYPE_NAME_SINGLE;
                case DISH_TYPE_SPECIAL:
                    return TYPE_NAME_SPECIAL;
            }
            return null;
        }

        /**
         * Returns the display name rather than the constant name, for example when a DishType is
         * shown as text.
         */
        @Override
        public String toString() {
            return typeName;
        }
    }

    private class DishManagePagerAdapter extends FragmentPagerAdapter {

        /**
         * Position equals ordinal: 0 is Special, 1 is Single, 2 is Double.
         */
        private DishType[] dishTypes = DishType.values();

        public DishManagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public DishManageFragment getItem(int position) {
            DishManageFragment fragment = new DishManageFragment();
            Bundle args = new Bundle();
            // The category reaches the fragment as the serializable argument "dishCategory".
            args.putSerializable("dishCategory", dishTypes[position]);
            fragment.setArguments(args);
            // Records the new fragment so checkNullDish can inspect its count.
            mFragmentList.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return dishTypes.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the category's display name.
            return dishTypes[position].getTypeName();
        }
    }
}
