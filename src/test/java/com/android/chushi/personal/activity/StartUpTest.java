/*
 * Starts the app as the launcher would, resolving the manifest's launch intent to an activity
 * class and building it with that intent. launch() waits for the base config, then moves the main
 * looper three seconds on so the launch screen runs its animation and delay and starts the next
 * screen. Without a stored token that next screen is LoginActivity; with one it is MainActivity,
 * whose TabHost must map the kitchen, order and my tabs to their activities.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app starts from the manifest's launcher and routes to login or to the main screen. */
public class StartUpTest extends AppTestBase {

    /** Builds the activity that the manifest's launcher intent names. */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher in the manifest", launcher);
        // The class is loaded by the name in the intent, so the test follows whatever the manifest
        // declares; asSubclass fails at once if it is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        waitFor("config from the stand-in", () -> CookVerifyUtils.sBaseConfigResult != null);
        // the splash animation, then the splash delay
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void startsAtLoginWithoutToken() throws Exception {
        Activity activity = launch();
        // The version label is read off the launch screen before it moves on.
        assertEquals("V 1.0.0", ((TextView) activity.findViewById(R.id.edition_number)).getText().toString());
        followStarted(activity, LoginActivity.class);
    }

    @Test
    public void startsAtMainWithStoredToken() throws Exception {
        Preference.setToken("stored-token");
        // The token is stored before launch, so the routing after the delay sees it.
        MainActivity main = followStarted(launch(), MainActivity.class);
        TabHost tabHost = (TabHost) main.findViewById(R.id.main_tabhost);
        assertEquals(KitchenHomeActivity.class.getName(), tabClass(tabHost, MainActivity.TAB_KITCHEN));
        assertEquals(OrderActivity.class.getName(), tabClass(tabHost, MainActivity.TAB_ORDER));
        assertEquals(MyActivity.class.getName(), tabClass(tabHost, MainActivity.TAB_MY));
    }

    private static String tabClass(TabHost tabHost, String tag) {
        // Each tab's content is an intent; the shadow spec exposes it, so the target activity's
        // class name is compared without starting the tab.
        return Shadows.shadowOf(Shadows.shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }
}
