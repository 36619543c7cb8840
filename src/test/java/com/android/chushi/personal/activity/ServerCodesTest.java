/*
 * Checks how screens react to two refusal codes from the local backend server on any request. An
 * old token on the kitchen home screen brings the expired-login toast and a move to LoginActivity.
 * A server clock two days ahead gets the application screen's request refused as out of time,
 * after which CookApi.sTimestampOffset is synced again and a pause and resume reloads the kitchen
 * state. Both offsets are static, so clocksBack zeroes them after each test.
 */
package com.android.chushi.personal.activity;

import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.storage.Preference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static org.junit.Assert.assertEquals;

/** The server's result codes on any request (a lost login, a request out of time). */
public class ServerCodesTest extends AppTestBase {

    /**
     * Two days in seconds, 172800: the server's offset takes milliseconds, hence the factor of
     * 1000, while the app's offset is compared in seconds.
     */
    private static final long TWO_DAYS = 2 * 24 * 3600L;

    @After
    public void clocksBack() {
        State.sClockOffset = 0;
        CookApi.sTimestampOffset = 0;
    }

    @Test
    public void invalidTokenOpensLogin() {
        Preference.setToken("token-of-an-old-login");
        KitchenHomeActivity home = Robolectric.buildActivity(KitchenHomeActivity.class).setup().get();
        waitFor("refusal", () -> ShadowToast.showedToast("登录已失效，请重新登录"));
        followStarted(home, LoginActivity.class);
    }

    @Test
    public void requestOutOfTimeSyncsClockAgain() {
        State.sClockOffset = TWO_DAYS * 1000;
        Preference.setRegisterPhone("13900000001");
        ActivityController<ApplyBecomePrivateCookActivity> c = Robolectric.buildActivity(ApplyBecomePrivateCookActivity.class).setup();
        // Two seconds of slack allow for time passing between the server reading its clock and the
        // app working out the offset.
        waitFor("clock synced", () -> Math.abs(CookApi.sTimestampOffset - TWO_DAYS) <= 2);
        assertEquals("请求已超时，请重试", latestToast());
        TextView kitchenState = (TextView) c.get().findViewById(R.id.edit_kitchen_state);
        // The refused request left the status empty.
        assertEquals("", kitchenState.getText().toString());

        // Resume sends the status request again; with the offset now synced it passes.
        c.pause().resume();
        waitFor("status", () -> "待完善".equals(kitchenState.getText().toString()));
    }
}
