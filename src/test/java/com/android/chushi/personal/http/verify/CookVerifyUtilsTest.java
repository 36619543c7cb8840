/*
 * Calls CookVerifyUtils.initApi directly and records the success flag of each
 * InitApiFinishedMessage from the default EventBus into mFinished through onEvent. With the
 * server's clock an hour ahead, success means the app's timestamp offset comes out near 3600
 * seconds and the server's config is stored and loaded. With the server stopped, the message
 * reports failure and the config comes from the bundled asset. clockBack zeroes the static server
 * offset after each test.
 */
package com.android.chushi.personal.http.verify;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.eventmessage.InitApiFinishedMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.storage.Preference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.BackendServer;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start's first step: the time sync and the base config, and the fallback when the backend is down. */
public class CookVerifyUtilsTest extends AppTestBase {

    /**
     * One flag per finished message, in arrival order; the tests read only the first.
     */
    private final List<Boolean> mFinished = new ArrayList<>();

    /**
     * Public so EventBus finds this onEvent method by reflection once the test registers itself.
     */
    public void onEvent(InitApiFinishedMessage message) {
        mFinished.add(message.isSuccess());
    }

    @After
    public void clockBack() {
        State.sClockOffset = 0;
    }

    @Test
    public void initApiSyncsClockAndStoresServerConfig() {
        // One hour in milliseconds on the server side, so the app should settle on an offset of
        // 3600 seconds.
        State.sClockOffset = 3600 * 1000L;
        EventBus.getDefault().register(this);
        // Nothing is stored beforehand, so a non-null config afterwards shows initApi stored it.
        assertNull(Preference.getBaseConfig());

        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        waitFor("InitApiFinishedMessage", () -> !mFinished.isEmpty());

        assertEquals(Boolean.TRUE, mFinished.get(0));
        assertTrue("offset " + CookApi.sTimestampOffset, Math.abs(CookApi.sTimestampOffset - 3600) <= 2);
        assertNotNull(Preference.getBaseConfig());
        // the stand-in's seed (stubs/server/seed.json), not the bundled asset
        assertEquals("400-820-0000", CookVerifyUtils.sBaseConfigResult.getBaseConfigData().getCustomerPhone());
    }

    @Test
    public void backendDownFallsBackToBundledConfig() throws Exception {
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = sServer.getPort();
        sServer.stop();
        try {
            EventBus.getDefault().register(this);
            CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
            waitFor("InitApiFinishedMessage", () -> !mFinished.isEmpty());
        } finally {
            // Restarting in finally keeps a server running for later tests, even when the wait
            // fails.
            sServer = BackendServer.start(port);
        }
        assertEquals(Boolean.FALSE, mFinished.get(0));
        // nothing stored yet, so the asset's config (src/main/assets/BaseConfig.json)
        assertEquals("400-000-0000", CookVerifyUtils.sBaseConfigResult.getBaseConfigData().getCustomerPhone());
    }
}
