/*
 * Compares each stage page of today's and tomorrow's order screens with the seeded orders. It also
 * checks the new-order badge, the pages of a screen rebuilt by the system, the rows of finished
 * orders and the review dialog. It checks that "today" follows the server's clock and not the
 * device's by shifting State.sClockOffset. Both clock offsets are reset in a finally block so
 * later tests see matching clocks.
 */
package com.android.chushi.personal.order;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RatingBar;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.activity.TomorrowOrderActivity;
import com.android.chushi.personal.fragment.OrderCompleteFragment;
import com.android.chushi.personal.http.api.CookApi;

import org.junit.Test;

import server.State;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Today's and tomorrow's orders by stage, for the server's date; finished orders. */
public class OrderListsTest extends OrderTestBase {

    @Test
    public void browsesTodayAndTomorrowByStage() {
        FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
        // Pages 0 to 3 hold new, preparing, delivering and finished orders.
        assertEquals(asList("1001", "1002"), ids(page(today, 0)));
        assertEquals("2", text(today, R.id.new_order_number_text));
        assertEquals(asList("1003"), ids(page(today, 1)));
        assertEquals(asList("1004", "1005", "1006"), ids(page(today, 2)));
        // The finished page lists 1008 and 1009 before 1007, so it is not sorted by id.
        assertEquals(asList("1008", "1009", "1007"), ids(page(today, 3)));

        // Tomorrow's screen is reached through the order tab host, like the other order screens.
        FragmentActivity tomorrow = startTab(mOrders, R.id.order_tabhost, OrderActivity.TAB_TOMORROW_ORDER,
                TomorrowOrderActivity.class);
        assertEquals(asList("1010"), ids(page(tomorrow, 0)));
        assertEquals("1", text(tomorrow, R.id.new_order_number_text));
        assertEquals(asList("1011"), ids(page(tomorrow, 1)));
        // Tomorrow has no orders on the delivering page.
        assertEquals(asList(), ids(page(tomorrow, 2)));
        assertEquals(asList("1012"), ids(page(tomorrow, 3)));
    }

    /** Rebuilt by the system after a rotation or a restore, today's screen shows the same pages. */
    @Test
    public void rebuiltTodayKeepsItsPages() {
        FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
        page(today, 3);
        // Page 3 is created before the rebuild; afterwards the pages are read from the last to the
        // first.
        FragmentActivity again = rebuilt(today);
        assertEquals(asList("1008", "1009", "1007"), ids(page(again, 3)));
        assertEquals(asList("1004", "1005", "1006"), ids(page(again, 2)));
        assertEquals(asList("1003"), ids(page(again, 1)));
        assertEquals(asList("1001", "1002"), ids(page(again, 0)));
        assertEquals("2", text(again, R.id.new_order_number_text));
    }

    @Test
    public void showsFinishedOrdersAndReview() {
        OrderCompleteFragment done = page(openDay(OrderActivity.TAB_TODAY_ORDER), 3);
        // A cancelled order's whole row text, with its status label, customer, address and price.
        assertEquals("|8号|用户已取消|订单号：1008|郑十:13600000008|地址：徐汇区龙华路800号|¥ 33.00|",
                allText(row(done, "1008")));
        assertEquals("已拒单", text(row(done, "1009"), R.id.complete_order_state));
        View completed = row(done, "1007");
        // A pattern is used because the meal time depends on the clock.
        assertTrue(allText(completed).matches("\\|7号\\|达达配送\\|已完成\\|订单号：1007\\|.*"
                + "\\|用餐时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|查看评价\\|"));

        completed.findViewById(R.id.check_comment_button).performClick();
        // The review dialog is searched from the root of its content view.
        View review = latestDialog().findViewById(R.id.comment_content).getRootView();
        assertEquals("吴九", text(review, R.id.comment_user_name));
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.order_rating)).getRating(), 0f);
        assertEquals("味道很正宗，送得也快", text(review, R.id.comment_content));
    }

    @Test
    public void mealDateIsTheServersDate() {
        // the server's clock runs a day behind this device: its today is the device's yesterday
        State.sClockOffset = -24 * 3600 * 1000L;
        try {
            FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
            // With the server a day behind, seed order 1013 becomes today's finished order, and
            // the device's today's new orders 1001 and 1002 appear under tomorrow.
            assertEquals(asList("1013"), ids(page(today, 3)));
            FragmentActivity tomorrow = startTab(mOrders, R.id.order_tabhost, OrderActivity.TAB_TOMORROW_ORDER,
                    TomorrowOrderActivity.class);
            assertEquals(asList("1001", "1002"), ids(page(tomorrow, 0)));
        } finally {
            // Both offsets are reset so that the following tests start with the server's and the
            // app's clocks in step.
            State.sClockOffset = 0;
            CookApi.sTimestampOffset = 0;
        }
    }
}
