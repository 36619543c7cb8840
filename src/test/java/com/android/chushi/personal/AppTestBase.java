package com.android.chushi.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.thirdparty.pay.alipay.AliPay;
import com.aaron.android.thirdparty.pay.weixin.WeixinPay;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshListView;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the backend stand-in, started once per test JVM on a free
 * port (the app's host setting, {@code backend.port}, points at it) and reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer sServer;

    static {
        try {
            sServer = BackendServer.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("backend.port", String.valueOf(sServer.getPort()));
    }

    @Before
    public void resetState() throws Exception {
        sServer.reset();
        Preference.clear();
        CookApi.sTimestampOffset = 0;
        setStatic(CookVerifyUtils.class, "sBaseConfigResult", null);
        setStatic(CookVerifyUtils.class, "mSyncTimestampIsLoading", false);
        setStatic(CookVerifyUtils.class, "mBaseConfigInitSuccess", false);
        AliPay.setAnswerPaid(false);
        WeixinPay.setAnswerPaid(false);
    }

    @After
    public void dropSubscribers() throws Exception {
        // Answers still on their way are taken here: in the next test they would change its state.
        waitForRequests();
        // Activities are not destroyed between tests: a fresh bus keeps their handlers out of the next one.
        setStatic(EventBus.class, "defaultInstance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (where requests call back) until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no request is in flight (each runs on an "HRequest" thread) and every answer is in. */
    protected static void waitForRequests() {
        waitFor("requests in flight", () -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("HRequest")) {
                    return false;
                }
            }
            return Shadows.shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * Waits for the code that the stand-in sent to the phone by SMS, checks that the app left the
     * field empty, and types the code in it, as the user does.
     */
    protected static void typeSentCode(EditText field, String phone) {
        waitFor("code sent", () -> sServer.state().sentCode(phone) != null);
        waitForRequests();
        assertEquals("", field.getText().toString());
        field.setText(sServer.state().sentCode(phone));
    }

    /** Logs in as the seeded chef through the app's own login API and storage, as LoginActivity does. */
    protected static void loginSeededChef() {
        final String phone = "13800000000";
        final boolean[] sent = new boolean[1];
        CookApi.getVerificationCode(phone,
                new RequestCallback<VerificationCodeResult>() {
                    @Override
                    public void onSuccess(VerificationCodeResult result) {
                        sent[0] = result.isSuccess();
                    }
                });
        waitFor("verify code", () -> sent[0]);
        final boolean[] done = new boolean[1];
        // the code reaches the phone by SMS, not the app: read it where the stand-in sent it
        CookApi.doLogin(phone, sServer.state().sentCode(phone),
                new RequestCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        LoginResult.loginData data = result.getLoginData();
                        Preference.setToken(data.getToken());
                        Preference.setNickName(data.getName());
                        Preference.setPhone(data.getPhone());
                        Preference.setUserIconUrl(data.getHeadImg());
                        Preference.setKitchenId(data.getStoreId());
                        Preference.setKitchenName(data.getStoreName());
                        done[0] = true;
                    }
                });
        waitFor("login", () -> done[0]);
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T followStarted(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", expected " + expected.getName(),
                expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the given type under root (depth first), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolling the list to its end, then a finger dragging it up past the end and letting go. */
    protected static void pullUp(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
