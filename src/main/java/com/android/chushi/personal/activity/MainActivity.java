package com.android.chushi.personal.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.JPushNewOrderMessage;
import com.android.chushi.personal.eventmessage.MainOrderSelectMessage;

import de.greenrobot.event.EventBus;

/**
 * The root screen after login: hosts the kitchen home, the orders and the "my" screen as tabs.
 * Order events from the home screen or a push bring the orders tab to the front; OrderActivity
 * switches its own today/tomorrow tab.
 */
public class MainActivity extends ActivityGroup {

    public static final String TAB_KITCHEN = "kitchen";
    public static final String TAB_ORDER = "order";
    public static final String TAB_MY = "my";

    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, like OrderActivity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        mTabHost = (TabHost) findViewById(R.id.main_tabhost);
        // Must run before addTab: the tab contents are Intents.
        mTabHost.setup(getLocalActivityManager());
        addTab(TAB_KITCHEN, R.string.main_tab_kitchen, KitchenHomeActivity.class);
        addTab(TAB_ORDER, R.string.main_tab_order, OrderActivity.class);
        addTab(TAB_MY, R.string.main_tab_my, MyActivity.class);
    }

    private void addTab(String tag, int titleResId, Class<?> cls) {
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(buildTabIndicatorView(getString(titleResId)))
                .setContent(new Intent(this, cls)));
    }

    private View buildTabIndicatorView(String tabTitle) {
        View view = getLayoutInflater().inflate(R.layout.layout_main_tab_view, null, false);
        TextView textView = (TextView) view.findViewById(R.id.textview_main_tab_title);
        textView.setText(tabTitle);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The home screen asks for today's or tomorrow's orders: show the orders tab.
     */
    public void onEvent(MainOrderSelectMessage message) {
        if (message != null) {
            boolean orderTabNew = getLocalActivityManager().getActivity(TAB_ORDER) == null;
            mTabHost.setCurrentTabByTag(TAB_ORDER);
            // EventBus doesn't deliver this message to an OrderActivity that registers while it
            // is being delivered, so the one the switch has just created gets it here.
            Activity order = getLocalActivityManager().getActivity(TAB_ORDER);
            if (orderTabNew && order instanceof OrderActivity) {
                ((OrderActivity) order).onEvent(message);
            }
        }
    }

    /**
     * A pushed new order shows the orders tab.
     */
    public void onEvent(JPushNewOrderMessage message) {
        if (message != null) {
            mTabHost.setCurrentTabByTag(TAB_ORDER);
        }
    }
}
