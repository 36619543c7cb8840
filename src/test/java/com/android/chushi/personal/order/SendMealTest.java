/*
 * Tests the delivering page, page 2 of today's orders, which lists 1004, 1005 and 1006 in
 * different delivery states. openDelivering opens that page, and state reads the state text of one
 * order's row. The tests check what each row shows and whether tapping the call button dials. They
 * also press the right button (re-dispatch or complete) and the middle button (switch to self
 * delivery), waiting for the row or the list to change before reading the server's copy of the
 * order. The last test changes the order on the server first, so both actions must be refused.
 */
package com.android.chushi.personal.order;

import android.content.Intent;
import android.view.View;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.fragment.SendMealFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** From the delivering page: track, call the courier, re-dispatch, deliver yourself. */
public class SendMealTest extends OrderTestBase {

    /**
     * Index 2 of the today pager is the delivering page.
     */
    private SendMealFragment openDelivering() {
        return page(openDay(OrderActivity.TAB_TODAY_ORDER), 2);
    }

    /**
     * row builds a fresh view from the adapter on each call, so inside waitFor polls this reads
     * the current data.
     */
    private static String state(SendMealFragment delivering, String orderId) {
        return text(row(delivering, orderId), R.id.send_meal_order_state);
    }

    @Test
    public void tracksDeliveryAndCallsCourier() {
        SendMealFragment delivering = openDelivering();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        View waiting = row(delivering, "1004");
        assertEquals("待配送员接单", text(waiting, R.id.send_meal_order_state));
        // An order no courier has taken yet hides the courier section.
        assertEquals(View.GONE, waiting.findViewById(R.id.layout_send_view).getVisibility());
        waiting.findViewById(R.id.send_meal_call_phone).performClick();
        // Its call button starts nothing because there is no courier phone to dial.
        assertNull(app.getNextStartedActivity());

        View taken = row(delivering, "1005");
        assertEquals("待配送员取货", text(taken, R.id.send_meal_order_state));
        assertEquals("达达配送", text(taken, R.id.send_meal_delivery_staff));
        assertEquals("达达骑手陈", text(taken, R.id.send_meal_delivery_staff_name));
        taken.findViewById(R.id.send_meal_call_phone).performClick();
        // For a taken order the call button opens the dialer with the courier's number.
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000009", dial.getDataString());

        View self = row(delivering, "1006");
        assertEquals("配送中", text(self, R.id.send_meal_order_state));
        assertEquals("完成配送", text(self, R.id.send_meal_item_right_btn));
        // A self-delivered order offers only the complete button; the middle button is hidden.
        assertEquals(View.GONE, self.findViewById(R.id.send_meal_item_middle_btn).getVisibility());
    }

    @Test
    public void redispatchesToCouriers() {
        final SendMealFragment delivering = openDelivering();
        row(delivering, "1005").findViewById(R.id.send_meal_item_right_btn).performClick();
        // The row goes back to waiting for a courier, and the server sets status 3.
        waitFor("re-dispatched", () -> state(delivering, "1005").equals("待配送员接单"));
        assertEquals(3, serverStatus("1005"));
        // Gson's default toJsonTree leaves out null fields, so a cleared courier name comes back
        // as null here.
        assertNull(serverOrder("1005").get("courierName"));
    }

    @Test
    public void changesToSelfDeliveryAndCompletesIt() {
        final SendMealFragment delivering = openDelivering();
        // The middle button switches 1004 to self delivery; the same right button then completes
        // it.
        row(delivering, "1004").findViewById(R.id.send_meal_item_middle_btn).performClick();
        waitFor("self delivery", () -> state(delivering, "1004").equals("配送中"));
        assertEquals(5, serverStatus("1004"));
        assertEquals("王建国", serverOrder("1004").get("courierName").getAsString());

        row(delivering, "1004").findViewById(R.id.send_meal_item_right_btn).performClick();
        // A completed order leaves the list, so only 1005 and 1006 remain.
        waitFor("delivered", () -> ids(delivering).equals(asList("1005", "1006")));
        assertEquals(6, serverStatus("1004"));
    }

    @Test
    public void actionsOnAPickedUpOrderAreRefused() {
        final SendMealFragment delivering = openDelivering();
        // The pickup happens on the server after the page has loaded, so the row still shows the
        // old state and both buttons are refused.
        sServer.state().courierPickUp("1005");
        row(delivering, "1005").findViewById(R.id.send_meal_item_right_btn).performClick();
        waitFor("refusal", () -> "只有待配送的订单可以再次派单".equals(latestToast()));
        row(delivering, "1005").findViewById(R.id.send_meal_item_middle_btn).performClick();
        waitFor("refusal", () -> "该订单不能改为自行配送".equals(latestToast()));
        // Neither refused action changes the server status, which stays at 5.
        assertEquals(5, serverStatus("1005"));
    }
}
