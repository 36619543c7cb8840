/*
 * Hosts one stock-editing list, chosen by the StockType in the fragment arguments. It sets the two
 * column titles to match that type and places the list in a child container. The save button
 * forwards to the hosted list's saveStock, so the list alone decides what is saved and how.
 */
package com.android.chushi.personal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aaron.android.framework.base.BaseFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.DishStockSettingActivity;

public class DishStockSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which the StockType must be supplied. onCreate reads it without a null
     * check.
     */
    public static final String INTENT_KEY_STOCK_TYPE = "stockType";
    private TextView showStockTitle;
    private TextView editStockTitle;
    private TextView saveButton;
    private DishStockSettingActivity.StockType stockType;
    private DishStockFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // getArguments() returns null when no bundle was set, so this fragment must be given one
        // holding a StockType.
        stockType = (DishStockSettingActivity.StockType) extras.getSerializable(INTENT_KEY_STOCK_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dish_stock_layout, container, false);
        initViews(contentView);

        return contentView;
    }

    private void initViews(View parentView) {
        showStockTitle = (TextView) parentView.findViewById(R.id.showStockTitle);
        editStockTitle = (TextView) parentView.findViewById(R.id.editStockTitle);
        saveButton = (TextView) parentView.findViewById(R.id.saveButton);

        saveButton.setOnClickListener(this);

        // Titles are set before the list is added. Both steps read stockType, which onCreate has
        // already set.
        setStockTitleText();
        addFragment();
    }

    private void setStockTitleText() {
        // RemainStock compares stock with the current orders and DefaultStock with tomorrow's
        // orders. Any other type leaves the titles from the layout.
        switch (stockType) {
            case RemainStock:
                showStockTitle.setText("当前订单量");
                editStockTitle.setText("库存量");
                break;
            case DefaultStock:
                showStockTitle.setText("明日订单量");
                editStockTitle.setText("库存量");
                break;
            default:
                break;
        }
    }

    private void addFragment() {
        // After a configuration change the child manager restores the old list into the container,
        // so it is looked up first to keep two lists from stacking there.
        fragment = (DishStockFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment != null) {
            return;
        }
        // Only RemainStock and DefaultStock create a list: today's stock list for the first and
        // the default stock list for the second.
        switch (stockType) {
            case RemainStock:
                fragment = new TodayDishStockSettingListFragment();
                break;
            case DefaultStock:
                fragment = new DefaultDishStockSettingListFragment();
                break;
            default:
                break;
        }
        // The child fragment manager ties the list's lifecycle to this fragment. This runs each time
        // this view is created; a list the manager kept or restored is reused above.
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Saving is left to whichever list addFragment created or reused.
        if (v == saveButton) {
            // Calls whichever list the child container holds, so saving behaves the same for both
            // stock types.
            fragment.saveStock();
        }
    }
}
