/*
 * Hosts today's and tomorrow's order lists as two tabs, each running its own child activity inside
 * this ActivityGroup, plus a button that opens order search. Between onCreate and onDestroy it
 * listens on the default EventBus so other parts can switch tabs. A MainOrderSelectMessage selects
 * the tab named by its tag, and a JPushNewOrderMessage selects today's tab.
 */
package com.android.chushi.personal.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.JPushNewOrderMessage;
import com.android.chushi.personal.eventmessage.MainOrderSelectMessage;

import de.greenrobot.event.EventBus;

public class OrderActivity extends ActivityGroup implements View.OnClickListener {

	public static final String TODAY_TYPE = "today";
	public static final String TOMORROW_TYPE = "tomorrow";
	private TabHost mTabHost;
	private TextView mOrderQueryButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy, so the onEvent methods receive messages
		// only while this activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_order);
		mTabHost = (TabHost) findViewById(R.id.order_tabhost);
		mOrderQueryButton = (TextView) findViewById(R.id.order_query_button);
		mOrderQueryButton.setOnClickListener(this);
		// A TabHost whose tab content is given as intents must be set up with this
		// LocalActivityManager before any addTab call.
		mTabHost.setup(getLocalActivityManager());
		final View first_item = buildTabIndicatorCustomView(getString(R.string
				.today));
		final Intent intent = new Intent(this, TodayOrderActivity.class);
		// The tag given here is what setCurrentTabByTag matches in both onEvent methods.
		final TabHost.TabSpec spec = mTabHost.newTabSpec(TAB_TODAY_ORDER)
				.setIndicator(first_item).setContent(intent);
		mTabHost.addTab(spec);

		final View second_item = buildTabIndicatorCustomRight(getString(R
				.string.tomorrow));
		final Intent second_intent = new Intent(this,
				TomorrowOrderActivity.class);
		final TabHost.TabSpec second_spec = mTabHost
				.newTabSpec(TAB_TOMORROW_ORDER).setIndicator(second_item)
				.setContent(second_intent);
		mTabHost.addTab(second_spec);
	}

	/**
	 * Builds the left tab label. It differs from the right one only in layout and TextView id.
	 */
	private View buildTabIndicatorCustomView(final String tabTitle) {
		final View view = getLayoutInflater().inflate(R.layout
				.layout_today_order_tab_view, null, false);
		final TextView textView = (TextView) view.findViewById(R.id
				.order_title_textView);
		textView.setText(tabTitle);
		return view;
	}

	private View buildTabIndicatorCustomRight(final String tabTitle) {
		final View view = getLayoutInflater().inflate(R.layout
				.layout_tomorrow_order_tab_view, null, false);
		final TextView textView = (TextView) view.findViewById(R.id
				.tomorrow_order_title_textView);
		textView.setText(tabTitle);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Tags of the two tabs; a MainOrderSelectMessage must carry one of these values to switch
	 * tabs.
	 */
	public static final String TAB_TODAY_ORDER = "todayOrder";
	public static final String TAB_TOMORROW_ORDER = "tomorrowOrder";

	/**
	 * A null message or an empty tag leaves the current tab unchanged.
	 */
	public void onEvent(final MainOrderSelectMessage message) {
		if (message != null) {
			final String tag = message.getSelectTag();
			if (!StringUtils.isEmpty(tag)) {
				mTabHost.setCurrentTabByTag(tag);
			}
		}
	}

	@Override
	public void
		onClick(final View v) {
		// Opens the search screen; the tabs here are not affected.
		if (v == mOrderQueryButton) {
			final Intent intent = new Intent(this, OrderQueryActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Any non-null new-order message switches to today's tab; its content is not read.
	 */
	public void onEvent(final JPushNewOrderMessage message) {
		if (message != null) {
			mTabHost.setCurrentTabByTag(TAB_TODAY_ORDER);
		}
	}
}
