/*
 * Opens OrderDetailsActivity either from a list row or straight from an order id. It checks the
 * page's whole text, its state label and its footer buttons against each seeded order's status and
 * delivery type. It then taps footer buttons and checks the new label and footer, the server's
 * status and the reload of the list the screen came from. Timing is steered through the main
 * looper's clock and through State.sClockOffset and CookApi.sTimestampOffset, which are put back
 * in finally blocks.
 */
package com.android.chushi.personal.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.fragment.NewOrderFragment;
import com.android.chushi.personal.fragment.OrderCompleteFragment;
import com.android.chushi.personal.fragment.PrepareMealFragment;
import com.android.chushi.personal.fragment.SendMealFragment;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.OrderDetailsResult;
import com.android.chushi.personal.widget.dialog.RefuseOrderDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import server.State;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An order's details with the footer for its status; refusing an order. */
public class OrderDetailsTest extends OrderTestBase {

    private static String state(OrderDetailsActivity details) {
        return text(details, R.id.order_details_state);
    }

    /**
     * Builds the intent with the order id and hands it to the base class's details(Intent)
     * overload.
     */
    private static OrderDetailsActivity details(String orderId) {
        return details(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra(OrderDetailsActivity.INTENT_KEY_ORDER_ID, orderId));
    }

    private static void tap(OrderDetailsActivity details, int buttonId) {
        details.findViewById(buttonId).performClick();
    }

    @Test
    public void showsCompletedOrderFromTheList() {
        OrderCompleteFragment done = page(openDay(OrderActivity.TAB_TODAY_ORDER), 3);
        OrderDetailsActivity details = openDetails(row(done, "1007").findViewById(R.id.order_complete_rootView));
        // Clock times are replaced by T so the text does not depend on when the test runs. The
        // second replace joins a label and a time that sit in separate views, turning "：|T|" into
        // "：T|".
        assertEquals("|<|订单详情|7号|已完成|期望送达：T|实际送达：T|吴九|T|味道很正宗，送得也快|订单号：|1007|姓名：|吴九|"
                        + "电话：|13600000007|下单时间：T|备注：|无|配送方式|达达配送|配送员：|达达骑手陈: 13700000009|菜品|"
                        + "鱼香肉丝|X 1|¥ 26.00|麻婆豆腐|X 1|¥ 18.00|总计：¥49.00|",
                allText(details.findViewById(android.R.id.content))
                        .replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?", "T").replace("：|T|", "：T|"));
        assertEquals(5f, ((RatingBar) details.findViewById(R.id.order_rating)).getRating(), 0f);
    }

    @Test
    public void footerFollowsStatusAndDeliveryType() {
        openOrders();
        // 1002 is new, so the footer offers a refusal with a countdown; the pattern accepts 19:00
        // to 20:09 left, since the exact time depends on when it was paid.
        assertTrue(footer(details("1002")).matches("\\|拒单: (19:\\d\\d|20:0\\d)\\|拒单\\|"));
        assertEquals("|通知配送|追加配送|自行配送|", footer(details("1003")));
        assertEquals("|再次派单|改为自行配送|", footer(details("1004")));
        assertEquals("|再次派单|改为自行配送|", footer(details("1005")));
        assertEquals("|完成配送|", footer(details("1006")));
        // Once a courier has picked up 1005 it has no footer actions, just like the finished
        // orders 1007 to 1009.
        sServer.state().courierPickUp("1005");
        for (String orderId : asList("1005", "1007", "1008", "1009")) {
            // The order id is the assertion message, so a failure names the order.
            assertEquals(orderId, "|", footer(details(orderId)));
        }
    }

    @Test
    public void refusesPaidOrderWithReason() {
        final NewOrderFragment fresh = page(openDay(OrderActivity.TAB_TODAY_ORDER), 0);
        // Clicking the first row starts the details screen; its intent is read from the
        // application's started activities.
        listView(fresh).performItemClick(null, 0, 0);
        final OrderDetailsActivity details = details(
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("已付款", state(details));
        // A freshly paid order still has 24 to 25 minutes in which it can be refused.
        assertTrue(footer(details).matches("\\|拒单: 2[45]:\\d\\d\\|拒单\\|"));

        tap(details, R.id.order_details_footView_first_btn);
        RefuseOrderDialog dialog = (RefuseOrderDialog) latestDialog();
        dialog.findViewById(R.id.refuse_dialog_confirm).performClick();
        assertEquals("请填写原因", latestToast());
        dialog.getReasonEdit().setText("临时有事");
        dialog.findViewById(R.id.refuse_dialog_confirm).performClick();

        // Refusing rebuilds the screen with the refused label and an empty footer.
        waitFor("refused", () -> state(details).equals("已拒单"));
        assertEquals("|", footer(details));
        assertEquals(8, serverStatus("1001"));
        assertEquals("临时有事", serverOrder("1001").get("reason").getAsString());
        // The new-order list behind the details screen reloads without 1001.
        waitFor("new orders reloaded", () -> ids(fresh).equals(asList("1002")));
    }

    @Test
    public void refuseCountdownEndSwitchesToPreparing() {
        openOrders();
        OrderDetailsActivity details = details("1002");
        // Idles 21 minutes, past 1002's countdown of at most 20:09, so the screen switches to the
        // preparing state and its footer.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals("备餐中", state(details));
        assertEquals("|通知配送|追加配送|自行配送|", footer(details));
    }

    @Test
    public void expiredRefuseTimeStartsNoCountdown() {
        // Without the server's config the app goes by its bundled one (refuse time 600 s); the
        // server (1800 s) still takes refusals of an order paid 15 minutes ago.
        loginSeededChef();
        // With the timestamp offset at zero, the app's clock agrees with the server's.
        CookApi.sTimestampOffset = 0;
        String orderId = sServer.state().placeOrder("1", "陈二", "13600000020", "徐汇区", 0,
                java.util.Collections.singletonMap("1", 1));
        // The server clock is set 15 minutes back only while the order is paid, so its paid time
        // is 15 minutes ago; the finally block keeps other tests unaffected.
        State.sClockOffset = -15 * 60 * 1000L;
        try {
            sServer.state().payOrder(orderId);
        } finally {
            State.sClockOffset = 0;
        }
        OrderDetailsActivity details = details(orderId);
        assertEquals("已付款", state(details));
        // Fifteen minutes is past the app's 600 s refuse time, so the footer shows only the refuse
        // button, with no countdown.
        assertEquals("|拒单|", footer(details));
    }

    @Test
    public void showsDetailsWithoutBaseOrDeliveryInfo() {
        openOrders();
        OrderDetailsActivity details = details("1007");
        // Feeds a result holding only a status and a serial number, so the view is built without
        // base or delivery info.
        details.updateOrderDetailsView(new Gson().fromJson("{\"orderInfo\":{\"status\":6,\"serialNumber\":\"7\"}}",
                OrderDetailsResult.OrderDetailsData.class));
        assertEquals("已完成", state(details));
        assertEquals("|", footer(details));
    }

    private static void pickCourier(int position) {
        Dialog dialog = PrepareMealTest.courierDialog();
        ListView couriers = (ListView) dialog.findViewById(R.id.dialog_listView);
        // Builds the courier row at that position from the dialog's own adapter and clicks its
        // item layout, which is how a pick is made.
        couriers.getAdapter().getView(position, null, couriers).findViewById(R.id.addition_item_layout).performClick();
    }

    @Test
    public void courierDialogOpensWithNoCourierPicked() {
        final PrepareMealFragment preparing = page(openDay(OrderActivity.TAB_TODAY_ORDER), 1);
        final OrderDetailsActivity details = openDetails(row(preparing, "1003").findViewById(R.id.layout_prepare_menu_details));
        tap(details, R.id.order_details_footView_second_btn);
        pickCourier(0);
        // Picking courier 0 and then cancelling should leave no pick behind for the next opening.
        latestDialog().findViewById(R.id.aaron_dialog_negative).performClick();

        // opened again and confirmed without a pick: nothing is sent
        tap(details, R.id.order_details_footView_second_btn);
        Dialog dialog = PrepareMealTest.courierDialog();
        dialog.findViewById(R.id.aaron_dialog_positive).performClick();
        // The same dialog is still the latest, so no request or progress dialog started, and the
        // server status stays 2.
        assertSame("a request started", dialog, latestDialog());
        assertEquals(2, serverStatus("1003"));

        tap(details, R.id.order_details_footView_second_btn);
        pickCourier(1);
        latestDialog().findViewById(R.id.aaron_dialog_positive).performClick();
        waitFor("appointed", () -> state(details).equals("骑手待取货"));
        assertEquals("张伟: 13700000002", text(details, R.id.delivery_user_name_phone));
        // Appointing the courier at position 1 moves 1003 to status 4, and that courier's name and
        // phone show on the page.
        assertEquals(4, serverStatus("1003"));
        waitFor("preparing list reloaded", () -> ids(preparing).isEmpty());
    }

    @Test
    public void notifiesAndDeliversPreparedOrderFromDetails() {
        final PrepareMealFragment preparing = page(openDay(OrderActivity.TAB_TODAY_ORDER), 1);
        final OrderDetailsActivity details = openDetails(row(preparing, "1003").findViewById(R.id.layout_prepare_menu_details));
        // The first button of a prepared order asks for a courier, which gives status 3.
        tap(details, R.id.order_details_footView_first_btn);
        waitFor("notified", () -> state(details).equals("等待骑手接单"));
        assertEquals(3, serverStatus("1003"));
        waitFor("preparing list reloaded", () -> ids(preparing).isEmpty());

        // After notifying, the second button switches to self delivery, which gives status 5 and
        // leaves only the complete button.
        tap(details, R.id.order_details_footView_second_btn);
        waitFor("self delivery", () -> state(details).equals("配送中"));
        assertEquals("|完成配送|", footer(details));
        assertEquals(5, serverStatus("1003"));

        final OrderDetailsActivity taken = details("1005");
        // An order a courier has taken can also be switched to self delivery with the second
        // button.
        tap(taken, R.id.order_details_footView_second_btn);
        waitFor("courier-taken order self delivered", () -> state(taken).equals("配送中"));
        assertEquals(5, serverStatus("1005"));
    }

    @Test
    public void completesAndRedispatchesFromDetails() {
        final SendMealFragment delivering = page(openDay(OrderActivity.TAB_TODAY_ORDER), 2);
        final OrderDetailsActivity self = openDetails(row(delivering, "1006").findViewById(R.id.layout_send_meal_order_details));
        // Completing the self-delivered 1006 gives status 6 and removes it from the delivering
        // list.
        tap(self, R.id.order_details_footView_first_btn);
        waitFor("delivered", () -> state(self).equals("已完成"));
        assertEquals(6, serverStatus("1006"));
        waitFor("delivering list reloaded", () -> ids(delivering).equals(asList("1004", "1005")));

        final OrderDetailsActivity taken = openDetails(row(delivering, "1005").findViewById(R.id.layout_send_meal_order_details));
        // For the courier-taken 1005, the first button dispatches again, giving status 3, and its
        // row label changes on the delivering page.
        tap(taken, R.id.order_details_footView_first_btn);
        waitFor("re-dispatched", () -> state(taken).equals("等待骑手接单"));
        assertEquals(3, serverStatus("1005"));
        waitFor("delivering list reloaded",
                () -> text(row(delivering, "1005"), R.id.send_meal_order_state).equals("待配送员接单"));
    }
}
