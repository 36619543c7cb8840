/*
 * Tests the order statistics screens. KitchenHomeActivity opens KitchenOrderStatisticsActivity,
 * whose TabHost has week and month tabs that each show a headline count plus six figure cells; its
 * month link opens a detail screen whose week and month tabs each hold a pager of four order
 * lists. Before each test, dropOrders removes orders from the server's State by reflection, either
 * past-day ones or all of them, so the figures depend only on today's seeded orders and any the
 * test places. The helpers start tab activities by hand, wait until figures or lists have loaded,
 * and read row texts as the list adapter binds them.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.base.widget.tablayout.TabFragmentPagerAdapter;
import com.aaron.android.framework.view.StateView;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.OrderStatisticsDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** This week's and month's order statistics, and the orders behind them. */
public class OrderStatisticsTest extends AppTestBase {

    /**
     * Formats today for dropOrders; yyyyMMdd strings sort in the same order as the dates they
     * stand for, so String.compareTo can order days.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * figures appends these cells' values in this order after the label and count, so income is
     * index 2 and orders per day index 5.
     */
    private static final int[] CELLS = {R.id.view_statistics_income, R.id.view_statistics_send,
            R.id.view_statistics_refuse, R.id.view_statistics_day_count, R.id.view_statistics_buy_back,
            R.id.view_statistics_good_reputation};

    /** The home screen's button, then each tab, shows figures of the seed's orders of today. */
    @Test
    public void weekAndMonthStatistics() throws Exception {
        dropPastOrders();
        KitchenOrderStatisticsActivity group = openStatistics();
        // today: 9 paid orders of 9 customers, 1 refused, 1 completed on time (49.00, 5 stars)
        assertFigures(startTab(group, "week", KitchenWeekOrderStatisticsActivity.class), "本周成交订单数", "9",
                "49.0", "100.0%", "11.1%", perDay(9, LocalDate.now().getDayOfWeek().getValue()), "0.0%", "100.0%");
        // The month divides by day of month instead: on the 15th, 9 / 15 gives "0.6".
        assertFigures(startTab(group, "month", KitchenMonthOrderStatisticsActivity.class), "本月成交订单数", "9",
                "49.0", "100.0%", "11.1%", perDay(9, LocalDate.now().getDayOfMonth()), "0.0%", "100.0%");
    }

    /** The week's orders in four lists; a row opens its details, a completed one its review. */
    @Test
    public void ordersBehindStatistics() throws Exception {
        dropPastOrders();
        Activity week = openWeekDetail();
        OrderStatisticsDetailFragment all = loadedPage(week, 0);
        assertEquals(Arrays.asList("已支付", "已支付", "备餐中", "已推送/待接单", "已接单/待取餐", "配送中", "已取消", "已拒单", "已完成"),
                labels(all));

        OrderStatisticsDetailFragment completed = loadedPage(week, 1);
        assertEquals(Collections.singletonList("已完成"), labels(completed));
        // The row is read from the live ListView, because the click on the comment link must land
        // on a view that is attached to the list.
        ListView list = find(completed.getView(), ListView.class);
        View row = list.getChildAt(0);
        assertEquals("1007", text(row, R.id.textview_order_num));
        row.findViewById(R.id.textview_order_comment).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("味道很正宗，送得也快", text(review.findViewById(android.R.id.content), R.id.comment_content));
        review.dismiss();

        // performItemClick with the row's own id calls the list's item listener the way a tap on
        // the row would.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        OrderDetailsActivity details = followStarted(week, OrderDetailsActivity.class);
        assertEquals("1007", details.getIntent().getStringExtra("orderId"));
        final TextView total = (TextView) details.findViewById(R.id.menu_total_money);
        waitFor("order details", () -> total.getText().length() > 0);
        assertEquals("总计：¥49.00", total.getText().toString());

        assertEquals(Collections.singletonList("已完成"), labels(loadedPage(week, 2)));
        assertEquals(Arrays.asList("已取消", "已拒单"), labels(loadedPage(week, 3)));
    }

    /** The week runs from Monday and the month from the 1st, each to today, in figures and lists. */
    @Test
    public void rangesRunFromMondayAndFromTheFirst() throws Exception {
        dropPastOrders();
        LocalDate today = LocalDate.now();
        // Offsets from today; for example, on Wednesday the 15th, monday = 1 - 3 = -2 and first =
        // 1 - 15 = -14.
        int monday = 1 - today.getDayOfWeek().getValue();
        int first = 1 - today.getDayOfMonth();
        // For each range this is its first day and the day before it; first - 1 is the last day of
        // the previous month.
        int[] days = {monday, monday - 1, first, first - 1};
        String[] ids = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            // the orders of Monday and of the Sunday before have one customer
            ids[i] = sServer.state().placeOrder("1", "顾客" + i, "1350000000" + (i == 1 ? 0 : i), "徐汇区", days[i],
                    Collections.singletonMap("1", 1));
            // Each placed order is paid, as the seeded paid orders are, so it can count toward the
            // figures.
            sServer.state().payOrder(ids[i]);
        }
        // Both counts start from today's nine seeded orders, which are in both ranges.
        int inWeek = 9;
        int inMonth = 9;
        for (int day : days) {
            // With the Wednesday-the-15th example, days are {-2, -3, -14, -15}: inWeek = 9 + 1 =
            // 10 and inMonth = 9 + 3 = 12.
            inWeek += day >= monday ? 1 : 0;
            inMonth += day >= first ? 1 : 0;
        }
        KitchenOrderStatisticsActivity group = openStatistics();
        Activity week = startTab(group, "week", KitchenWeekOrderStatisticsActivity.class);
        List<String> shown = figures(week);
        assertEquals(String.valueOf(inWeek), shown.get(1));
        assertEquals(perDay(inWeek, today.getDayOfWeek().getValue()), shown.get(5));
        assertEquals("0.0%", shown.get(6)); // no customer ordered twice since Monday
        Activity month = startTab(group, "month", KitchenMonthOrderStatisticsActivity.class);
        shown = figures(month);
        assertEquals(String.valueOf(inMonth), shown.get(1));
        assertEquals(perDay(inMonth, today.getDayOfMonth()), shown.get(5));

        group.findViewById(R.id.textview_order_month).performClick();
        KitchenOrderStatisticsDetailActivity detail = followStarted(group, KitchenOrderStatisticsDetailActivity.class);
        List<String> weekIds = orderIds(loadedPage(startTab(detail, "week", KitchenOrderStatisticsWeekDetailActivity.class), 0));
        assertTrue(weekIds.contains(ids[0]));
        // The Sunday before Monday is outside the week, so its order must not be listed.
        assertFalse(weekIds.contains(ids[1]));
        List<String> monthIds = orderIds(loadedPage(startTab(detail, "month", KitchenOrderStatisticsMonthDetailActivity.class), 0));
        assertTrue(monthIds.contains(ids[2]));
        // Likewise the last day of the previous month is outside the month.
        assertFalse(monthIds.contains(ids[3]));
    }

    /** A kitchen without orders shows zeros and empty lists. */
    @Test
    public void noOrders() throws Exception {
        dropOrders(true);
        KitchenOrderStatisticsActivity group = openStatistics();
        // With no orders each figure is zero in its own format: a plain count, one decimal place,
        // or a percentage.
        assertEquals(Arrays.asList("本周成交订单数", "0", "0.0", "0.0%", "0.0%", "0.0", "0.0%", "0.0%"),
                figures(startTab(group, "week", KitchenWeekOrderStatisticsActivity.class)));
        group.findViewById(R.id.textview_order_month).performClick();
        KitchenOrderStatisticsDetailActivity detail = followStarted(group, KitchenOrderStatisticsDetailActivity.class);
        OrderStatisticsDetailFragment all = loadedPage(startTab(detail, "week", KitchenOrderStatisticsWeekDetailActivity.class), 0);
        // An empty list puts the fragment's StateView into NO_DATA, which shows its no-data text.
        assertEquals(StateView.State.NO_DATA, ((StateView) all.getView()).getState());
        assertEquals("暂无订单", text(all.getView(), R.id.textview_no_data));
    }

    /**
     * Logs in again on each call, so every test reaches the statistics screen through the home
     * button with a fresh session.
     */
    private KitchenOrderStatisticsActivity openStatistics() {
        loginSeededChef();
        KitchenHomeActivity home = Robolectric.buildActivity(KitchenHomeActivity.class).setup().get();
        home.findViewById(R.id.order_statistics).performClick();
        return followStarted(home, KitchenOrderStatisticsActivity.class);
    }

    private Activity openWeekDetail() {
        KitchenOrderStatisticsActivity group = openStatistics();
        group.findViewById(R.id.textview_order_month).performClick();
        KitchenOrderStatisticsDetailActivity detail = followStarted(group, KitchenOrderStatisticsDetailActivity.class);
        return startTab(detail, "week", KitchenOrderStatisticsWeekDetailActivity.class);
    }

    /** Starts a tab's intent, as the TabHost would when the user picks the tab (Robolectric's only records it). */
    private static <T extends Activity> T startTab(Activity group, String tag, Class<T> type) {
        TabHost tabHost = (TabHost) group.findViewById(R.id.tabhost_order_statistics);
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        // The tab's intent must target the expected class before it is built; the activity gets no
        // parent, unlike the My tab in openMy.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The headline label and count, then the six cells' values, once shown. */
    private static List<String> figures(Activity tab) {
        final TextView count = (TextView) tab.findViewById(R.id.textview_statistics_order_count);
        // The count gets text only once the statistics response is bound; the label and cells are
        // read after that.
        waitFor("figures", () -> count.getText().length() > 0);
        List<String> shown = new ArrayList<>();
        shown.add(text(tab.getWindow().getDecorView(), R.id.textview_statistics_type));
        shown.add(count.getText().toString());
        for (int cell : CELLS) {
            shown.add(text(tab.findViewById(cell), R.id.textview_statistics_cell_value));
        }
        return shown;
    }

    private static void assertFigures(Activity tab, String... expected) {
        assertEquals(Arrays.asList(expected), figures(tab));
    }

    private static String perDay(int orders, int days) {
        // Rounds to two decimals: 10 / 3 = 3.333… gives round(333.33) = 333, so "3.33"; 9 / 3
        // gives "3.0". days is at least 1, because weekday and day-of-month values start at 1.
        return String.valueOf(Math.round(orders * 100.0 / days) / 100.0);
    }

    /** Picks the detail tab and waits until its list has loaded. */
    private static OrderStatisticsDetailFragment loadedPage(Activity detail, int index) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager_statistics_detail);
        ((TabLayout) detail.findViewById(R.id.tablayout_statistics_detail)).getTabAt(index).select();
        final OrderStatisticsDetailFragment page =
                (OrderStatisticsDetailFragment) ((TabFragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitFor("list " + index, () -> page.getView() != null
                && ((StateView) page.getView()).getState() != StateView.State.LOADING);
        return page;
    }

    /** Each row's status label, as the adapter binds it. */
    private static List<String> labels(OrderStatisticsDetailFragment page) {
        return rowTexts(page, R.id.textview_order_decripition);
    }

    private static List<String> orderIds(OrderStatisticsDetailFragment page) {
        return rowTexts(page, R.id.textview_order_num);
    }

    private static List<String> rowTexts(OrderStatisticsDetailFragment page, int id) {
        // Rows are built with adapter.getView and no recycled view for every position, so rows
        // beyond the visible part of the list are read too.
        HBaseAdapter<?> adapter = page.getListAdapter();
        ListView list = find(page.getView(), ListView.class);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, list), id));
        }
        return texts;
    }

    /** The seed's orders of past days fall in or out of this week by weekday: drop them, so the figures are fixed. */
    private static void dropPastOrders() throws Exception {
        dropOrders(false);
    }

    private static void dropOrders(boolean all) throws Exception {
        // orders is a private field of State, and mealDate of its nested Order class, so both are
        // reached by reflection and opened with setAccessible.
        Field orders = State.class.getDeclaredField("orders");
        orders.setAccessible(true);
        Field mealDate = Class.forName("server.State$Order").getDeclaredField("mealDate");
        mealDate.setAccessible(true);
        String today = LocalDate.now().format(DATE);
        // The iterator walks the live list held by the server state, and removing through it
        // avoids a ConcurrentModificationException.
        for (Iterator<?> it = ((List<?>) orders.get(sServer.state())).iterator(); it.hasNext(); ) {
            // An order goes if its meal date sorts before today's, or in every case when all is
            // true.
            if (((String) mealDate.get(it.next())).compareTo(today) < 0 || all) {
                it.remove();
            }
        }
    }
}
