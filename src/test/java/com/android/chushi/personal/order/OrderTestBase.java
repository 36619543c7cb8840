package com.android.chushi.personal.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aaron.android.framework.view.StateView;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshListView;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.MainActivity;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.activity.TodayOrderActivity;
import com.android.chushi.personal.activity.TomorrowOrderActivity;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Reaches the order screens as a user does: after the start screen's time and config sync and
 * login, the main screen's orders tab (OrderActivity), then its today or tomorrow tab; each tab's
 * activity is started from its tab's intent with its hosting activity as parent.
 */
public abstract class OrderTestBase extends AppTestBase {

    protected MainActivity mMain;
    protected OrderActivity mOrders;

    protected void openOrders() {
        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        waitFor("time and config", () -> CookVerifyUtils.sBaseConfigResult != null);
        loginSeededChef();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mOrders = startTab(mMain, R.id.main_tabhost, MainActivity.TAB_ORDER, OrderActivity.class);
    }

    /** Opens the orders, then the today (or tomorrow) tab. */
    protected FragmentActivity openDay(String tag) {
        openOrders();
        Class<? extends FragmentActivity> type = tag.equals(OrderActivity.TAB_TODAY_ORDER)
                ? TodayOrderActivity.class : TomorrowOrderActivity.class;
        return startTab(mOrders, R.id.order_tabhost, tag, type);
    }

    /** Starts the activity of the host's tab with the host as its parent. */
    protected static <T extends Activity> T startTab(Activity host, int tabHostId, String tag, Class<T> type) {
        TabHost tabHost = (TabHost) host.findViewById(tabHostId);
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        Shadows.shadowOf(controller.get()).setParent(host);
        return controller.setup().get();
    }

    protected static ViewPager pager(FragmentActivity day) {
        View pager = day.findViewById(R.id.today_order_viewPage);
        return (ViewPager) (pager != null ? pager : day.findViewById(R.id.tomorrow_order_viewPage));
    }

    /** The activity built again from its saved state, as Android does after a rotation or a process restore. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T rebuilt(T activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent());
        Shadows.shadowOf(controller.get()).setParent(activity.getParent());
        return controller.setup(state).get();
    }

    /** Swipes a today/tomorrow screen to a page and waits until its loads have answered. */
    @SuppressWarnings("unchecked")
    protected static <F extends NetworkPagerLoaderListViewFragment> F page(final FragmentActivity day, int index) {
        ViewPager pager = pager(day);
        pager.setCurrentItem(index);
        // the page as the pager keeps it: from the adapter, or rebuilt with its screen
        final String tag = "android:switcher:" + pager.getId() + ":" + index;
        waitFor("page " + index, () -> {
            Fragment fragment = day.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null
                    && ((StateView) fragment.getView()).getState() != StateView.State.LOADING;
        });
        // a page loads on create and again on resume, and the new orders' count comes apart
        waitForRequests();
        return (F) day.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static ListView listView(NetworkPagerLoaderListViewFragment fragment) {
        // the state view's success view
        return ((PullToRefreshListView) ((ViewGroup) fragment.getView()).getChildAt(1)).getRefreshableView();
    }

    /** Pulls a list down, as a finger does, to reload it. */
    protected static void pullDown(NetworkPagerLoaderListViewFragment fragment) {
        View pullToRefresh = (View) listView(fragment).getParent();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 50, move[1], 0));
        }
    }

    /** The order ids the list shows, top to bottom. */
    protected static List<String> ids(NetworkPagerLoaderListViewFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
            String text = allText(row(fragment, i));
            int at = text.indexOf("订单号：");
            ids.add(text.substring(at + 4, text.indexOf('|', at)));
        }
        return ids;
    }

    /** The row view the list shows for an order. */
    protected static View row(NetworkPagerLoaderListViewFragment fragment, String orderId) {
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
            View row = row(fragment, i);
            if (allText(row).contains("|订单号：" + orderId + "|")) {
                return row;
            }
        }
        throw new AssertionError("no row for order " + orderId + " in " + ids(fragment));
    }

    private static View row(NetworkPagerLoaderListViewFragment fragment, int position) {
        return fragment.getListAdapter().getView(position, null, null);
    }

    /** The texts of the shown text views under a view, as "|first|second|...|". */
    protected static String allText(View view) {
        StringBuilder text = new StringBuilder("|");
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            text.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** An order as the stand-in holds it (its state read field by field). */
    protected static JsonObject serverOrder(String orderId) {
        for (JsonElement order : new Gson().toJsonTree(sServer.state()).getAsJsonObject().getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    protected static int serverStatus(String orderId) {
        return serverOrder(orderId).get("status").getAsInt();
    }

    /** Follows the intent to an order's details and waits until they are shown. */
    protected static OrderDetailsActivity details(Intent intent) {
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitFor("details", () -> text(details, R.id.order_details_number).length() > 0);
        return details;
    }

    /** Taps what opens an order's details (a row or a part of it) and follows to them. */
    protected static OrderDetailsActivity openDetails(View tapped) {
        tapped.performClick();
        return details(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static String footer(OrderDetailsActivity details) {
        return allText(details.findViewById(R.id.order_details_footView));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
