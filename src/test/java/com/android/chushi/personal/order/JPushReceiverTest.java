/*
 * Sends the push service's broadcasts through the application and checks how the app reacts. A
 * registration broadcast ends with its id stored in Preference. A message broadcast carries no
 * order data: the app refetches the new orders, and brings the main tabs back to the order tab,
 * the day tabs to today and the pager to page 0. It also plays the default notification sound only
 * while the new-order voice reminder is on. mMain, mOrders and the order helpers come from
 * OrderTestBase.
 */
package com.android.chushi.personal.order;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.MainActivity;
import com.android.chushi.personal.activity.OrderActivity;
import com.android.chushi.personal.fragment.NewOrderFragment;
import com.android.chushi.personal.storage.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The push service's broadcasts store the registration id and bring a new order to the front. */
public class JPushReceiverTest extends OrderTestBase {

    /**
     * Adds the app's package name as the category before sending through the application context.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                intent.addCategory(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void pushedNewOrderShowsTheNewOrders() {
        broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "push-reg-1"));
        // The id is stored asynchronously, so the test polls Preference rather than reading it
        // once.
        waitFor("registration id", () -> "push-reg-1".equals(Preference.getJPushRegistrationId()));

        FragmentActivity today = openDay(OrderActivity.TAB_TODAY_ORDER);
        final NewOrderFragment fresh = page(today, 0);
        // Page 3 is also created, and both tab hosts are then moved away from today's orders, so
        // the push must be what brings them back.
        page(today, 3);
        TabHost mainTabs = (TabHost) mMain.findViewById(R.id.main_tabhost);
        TabHost orderTabs = (TabHost) mOrders.findViewById(R.id.order_tabhost);
        mainTabs.setCurrentTabByTag(MainActivity.TAB_KITCHEN);
        orderTabs.setCurrentTabByTag(OrderActivity.TAB_TOMORROW_ORDER);

        // A new order is placed and paid on the server only; the app can learn of it only by
        // refetching after the broadcast.
        final String orderId = sServer.state().placeOrder("1", "陈二", "13600000020", "徐汇区", 0,
                Collections.singletonMap("1", 1));
        sServer.state().payOrder(orderId);
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));

        // The pushed order comes first, ahead of the seeded new orders 1001 and 1002.
        waitFor("new order", () -> ids(fresh).equals(asList(orderId, "1001", "1002")));
        waitForRequests(); // the new orders' count
        assertEquals(MainActivity.TAB_ORDER, mainTabs.getCurrentTabTag());
        assertEquals(OrderActivity.TAB_TODAY_ORDER, orderTabs.getCurrentTabTag());
        assertEquals(0, pager(today).getCurrentItem());
        // The badge counts three: the two seeded new orders plus the pushed one.
        assertEquals("3", text(today, R.id.new_order_number_text));
    }

    /** With the My screen's voice reminder on, a pushed order plays the notification sound. */
    @Test
    public void pushedNewOrderSoundsOnlyWithTheReminderOn() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Registers the notification sound as a 500 ms clip so the shadow player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> played = new ArrayList<>();
        // Records the shadow of each player created, so the number of sounds played can be
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
        waitFor("sound", () -> played.size() == 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());

        Preference.setNewOrderVoiceRemind(false);
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
        // Runs everything queued on the main looper, so any player the receiver would create
        // already exists; a count still at one proves no sound with the reminder off.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, played.size());
    }
}
