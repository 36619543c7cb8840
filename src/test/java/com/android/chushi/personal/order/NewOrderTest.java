/*
 * Taps accept or refuse on rows of the new-order page and checks the list, the new-order badge,
 * the pager position and the server's order status. In these tests the status is 2 after an
 * accept, 8 after a refusal and 7 for a customer-cancelled order. Refusing goes through
 * RefuseOrderDialog, which rejects an empty reason and sends it trimmed. Orders that have left the
 * new state on the server are refused with a toast, and their status is left as it was.
 */
package com.android.chushi.personal.order;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.fragment.NewOrderFragment;
import com.android.chushi.personal.fragment.PrepareMealFragment;
import com.android.chushi.personal.widget.dialog.RefuseOrderDialog;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** New orders are accepted, or refused with a reason. */
public class NewOrderTest extends OrderTestBase {

    @Test
    public void acceptsNewOrder() {
        final FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
        final NewOrderFragment fresh = page(today, 0);
        final PrepareMealFragment preparing = page(today, 1);
        // The test starts on page 0 so that the move to the preparing page after an accept can be
        // seen.
        pager(today).setCurrentItem(0);

        row(fresh, "1001").findViewById(R.id.new_order_item_accept_btn).performClick();
        // The list reloads asynchronously, so the test waits for it to hold only 1002.
        waitFor("accepted", () -> ids(fresh).equals(asList("1002")));
        waitForRequests(); // the new orders' count
        assertEquals(2, serverStatus("1001"));
        // The badge drops from 2 to 1 once the accepted order leaves the new list.
        assertEquals("1", text(today, R.id.new_order_number_text));
        // the screen slides to the preparing page, which shows the accepted order
        assertEquals(1, pager(today).getCurrentItem());
        // The accepted 1001 shows ahead of the seeded preparing order 1003.
        waitFor("preparing list", () -> ids(preparing).equals(asList("1001", "1003")));

        // accepting on tomorrow's screen leaves today's screen where it is
        pager(today).setCurrentItem(0);
        // Tomorrow's screen is opened separately, so its accept must not move today's pager.
        final NewOrderFragment tomorrow = page(openDay(OrderActivity.TAB_TOMORROW_ORDER), 0);
        row(tomorrow, "1010").findViewById(R.id.new_order_item_accept_btn).performClick();
        waitFor("tomorrow's order accepted", () -> ids(tomorrow).isEmpty());
        assertEquals(2, serverStatus("1010"));
        assertEquals(0, pager(today).getCurrentItem());
    }

    @Test
    public void refusesNewOrderWithReason() {
        FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
        final NewOrderFragment fresh = page(today, 0);

        row(fresh, "1001").findViewById(R.id.new_order_item_refuse_btn).performClick();
        RefuseOrderDialog dialog = (RefuseOrderDialog) latestDialog();
        // Confirming with no reason gives a toast and keeps the dialog open.
        dialog.findViewById(R.id.refuse_dialog_confirm).performClick();
        assertEquals("请填写原因", latestToast());
        assertTrue(dialog.isShowing());
        // The reason is padded with spaces; the server is expected to get it trimmed.
        dialog.getReasonEdit().setText("  今天食材用完了 ");
        dialog.findViewById(R.id.refuse_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        waitFor("refused", () -> ids(fresh).equals(asList("1002")));
        waitForRequests(); // the new orders' count
        assertEquals(8, serverStatus("1001"));
        assertEquals("今天食材用完了", serverOrder("1001").get("reason").getAsString());
        // The badge stays visible with 1 left, because 1002 is still new.
        assertEquals(View.VISIBLE, today.findViewById(R.id.new_order_number_text).getVisibility());
        assertEquals("1", text(today, R.id.new_order_number_text));
    }

    @Test
    public void orderThatLeftTheNewStateIsRefused() {
        FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
        final NewOrderFragment fresh = page(today, 0);
        // Both orders are cancelled on the server only, so the list on screen still offers them.
        sServer.state().customerCancel("1001");
        sServer.state().customerCancel("1002");

        row(fresh, "1001").findViewById(R.id.new_order_item_accept_btn).performClick();
        // The accept is rejected with the server's message instead of changing the list.
        waitFor("refusal", () -> "订单已不是新订单".equals(latestToast()));
        row(fresh, "1002").findViewById(R.id.new_order_item_refuse_btn).performClick();
        RefuseOrderDialog dialog = (RefuseOrderDialog) latestDialog();
        dialog.getReasonEdit().setText("太忙");
        dialog.findViewById(R.id.refuse_dialog_confirm).performClick();
        waitFor("refusal", () -> "该订单不能拒单".equals(latestToast()));
        // The refused refusal leaves 1002 in the cancelled status 7.
        assertEquals(7, serverStatus("1002"));
    }
}
