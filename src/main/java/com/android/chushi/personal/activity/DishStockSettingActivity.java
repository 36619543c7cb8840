/*
 * Shows a tabbed screen in which a TabLayout is tied to a ViewPager whose pages each host a
 * DishStockSettingFragment for one stock type. StockType lists two types, each with a code and a
 * display name. The pager adapter makes one page per type, passes the type as a Serializable
 * argument under the key "stockType", and uses its name as the tab title.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.DishStockSettingFragment;

import java.io.Serializable;

/**
 * 菜品库存设置Activity
 */
public class DishStockSettingActivity extends AppBarActivity {

    //ViewPager适配器
    private StockPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_manager);
        setTitle("设置库存");
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // setupWithViewPager is called after the adapter is set, so the tabs take their titles
        // from getPageTitle.
        TabLayout dishManageTabLayout = (TabLayout) this.findViewById(R.id.dishManageTabLayout);
        ViewPager viewPage = (ViewPager) this.findViewById(R.id.viewPage);
        pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
        viewPage.setAdapter(pagerAdapter);
        dishManageTabLayout.setupWithViewPager(viewPage);
    }

    //库存类型
    public enum StockType implements Serializable {

        /**
         * Declaration order sets page order: RemainStock is page 0 and DefaultStock is page 1.
         */
        RemainStock("1"),
        DefaultStock("2");

        //编号
        public static final String TYPE_CODE_REMAIN = "1";
        public static final String TYPE_CODE_DEFAULT = "2";

        //类型
        public static final String TYPE_NAME_REMAIN = "今日余量";
        public static final String TYPE_NAME_DEFAULT = "每日固定库存";

        //编号
        private String typeCode;
        //类型
        private String typeName;

        /**
         * The name is chosen from the code, and a code other than the two constants leaves
         * typeName null. For example, DefaultStock passes "2", which matches TYPE_CODE_DEFAULT and
         * selects TYPE_NAME_DEFAULT.
         */
        StockType(String typeCode) {
            this.typeCode = typeCode;
            switch (typeCode) {
                case TYPE_CODE_REMAIN:
                    typeName = TYPE_NAME_REMAIN;
                    break;
                case TYPE_CODE_DEFAULT:
                    typeName = TYPE_NAME_DEFAULT;
                    break;
                default:
                    break;
            }
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getTypeName() {
            return typeName;
        }
    }


    /**
     * ViewPage 适配器
     */
    private class StockPagerAdapter extends FragmentPagerAdapter {

        //库存类型
        private StockType[] stockTypes = StockType.values();

        public StockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made on each call; FragmentPagerAdapter calls this only when it
            // holds no fragment for the position. Position 1 puts DefaultStock in the arguments
            // under "stockType".
            DishStockSettingFragment fragment = new DishStockSettingFragment();
            Bundle args = new Bundle();
            args.putSerializable("stockType", stockTypes[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always two pages, one for each enum constant.
            return stockTypes.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stockTypes[position].getTypeName();
        }
    }
}
