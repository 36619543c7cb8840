/*
 * Tests the actions on the preparing page of today's orders: notifying delivery, delivering
 * yourself, and appointing an extra courier, each applied to order 1003. openPreparing opens
 * today's tab and swipes to page 1. tap finds a row by its order id and clicks one of its buttons.
 * After each action the test waits for the list to change, then reads the server's copy of the
 * order through serverStatus and serverOrder. The last test cancels the order on the server after
 * the page has loaded, so the stale row's buttons must be refused.
 */
package com.android.chushi.personal.order;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.fragment.PrepareMealFragment;
import com.android.chushi.personal.fragment.SendMealFragment;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the preparing page: notify delivery, deliver yourself, add a courier. */
public class PrepareMealTest extends OrderTestBase {

    /**
     * Set by openPreparing, so notifiesDelivery can later swipe the same screen to page 2.
     */
    private FragmentActivity mToday;

    private PrepareMealFragment openPreparing() {
        mToday = openDay(OrderActivity.TAB_TODAY_ORDER);
        // Page 1 of the pager is the preparing page; the generic return of page casts it to
        // PrepareMealFragment.
        return page(mToday, 1);
    }

    /**
     * row throws an AssertionError listing the shown ids if the order is not on the page.
     */
    private static void tap(PrepareMealFragment preparing, String orderId, int buttonId) {
        row(preparing, orderId).findViewById(buttonId).performClick();
    }

    @Test
    public void notifiesDelivery() {
        final PrepareMealFragment preparing = openPreparing();
        tap(preparing, "1003", R.id.notice_distribution_btn);
        // An empty list means 1003 was the page's only order and it has left the page.
        waitFor("notified", () -> ids(preparing).isEmpty());
        assertEquals(3, serverStatus("1003"));
        // the delivering page shows it once pulled down
        final SendMealFragment delivering = page(mToday, 2);
        // The delivering page was loaded before the notice, so it shows 1003 only after a
        // pull-down reload.
        pullDown(delivering);
        waitFor("delivering list", () -> ids(delivering).equals(asList("1003", "1004", "1005", "1006")));
        assertEquals("待配送员接单", text(row(delivering, "1003"), R.id.send_meal_order_state));
    }

    @Test
    public void deliversItself() {
        final PrepareMealFragment preparing = openPreparing();
        tap(preparing, "1003", R.id.self_distribution_btn);
        waitFor("self delivery", () -> ids(preparing).isEmpty());
        assertEquals(5, serverStatus("1003"));
        // Delivering yourself sets deliveryType to 0 and fills the courier name on the server.
        assertEquals(0, serverOrder("1003").get("deliveryType").getAsInt());
        assertEquals("王建国", serverOrder("1003").get("courierName").getAsString());
    }

    @Test
    public void appointsAdditionalCourier() {
        final PrepareMealFragment preparing = openPreparing();
        tap(preparing, "1003", R.id.additional_distribution_btn);
        Dialog dialog = courierDialog();
        assertTrue(allText(dialog.getWindow().getDecorView()).contains("|追加配送员|"));
        ListView couriers = (ListView) dialog.findViewById(R.id.dialog_listView);
        // The dialog offers two couriers; the second, at index 1, is chosen.
        assertEquals(2, couriers.getAdapter().getCount());
        View second = couriers.getAdapter().getView(1, null, couriers);
        assertEquals("张伟", text(second, R.id.person_name));
        second.findViewById(R.id.addition_item_layout).performClick();
        // Selecting a row does not appoint anyone; only the positive button sends the choice.
        dialog.findViewById(R.id.aaron_dialog_positive).performClick();

        waitFor("appointed", () -> ids(preparing).isEmpty());
        assertEquals(4, serverStatus("1003"));
        assertEquals("张伟", serverOrder("1003").get("courierName").getAsString());
        assertEquals("13700000002", serverOrder("1003").get("courierPhone").getAsString());
    }

    /** The courier list dialog, once its request has answered. */
    static Dialog courierDialog() {
        // Waits until the latest dialog is an HBaseDialog that is showing, which happens once the
        // courier list has been fetched.
        waitFor("courier list", () -> latestDialog() instanceof HBaseDialog && latestDialog().isShowing());
        return latestDialog();
    }

    @Test
    public void deliveryOfAnOrderNoLongerPreparingIsRefused() {
        final PrepareMealFragment preparing = openPreparing();
        // The cancel happens on the server only, so the page still shows 1003 with its buttons.
        sServer.state().customerCancel("1003");
        tap(preparing, "1003", R.id.notice_distribution_btn);
        waitFor("refusal", () -> "只有备餐中的订单可以通知配送".equals(latestToast()));
        tap(preparing, "1003", R.id.self_distribution_btn);
        waitFor("refusal", () -> "该订单不能改为自行配送".equals(latestToast()));
        assertEquals(asList("1003"), ids(preparing));
        // Both refusals leave the row listed and the server status at 7.
        assertEquals(7, serverStatus("1003"));
    }
}
