/*
 * Drives LoginActivity: requesting an SMS code, logging in with it, the chef agreement link, and
 * the input checks. Every test first waits for the base config to load, then types a phone; the
 * code the server recorded for that phone is typed in as the user would. A phone with a kitchen
 * gets a token, kitchen preferences and a registered push device, and lands on MainActivity. A
 * phone without one gets only the register phone and moves on to ApplyBecomePrivateCookActivity,
 * with the token left empty.
 */
package com.android.chushi.personal.activity;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.framework.base.web.HDefaultWebActivity;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An SMS code, then logging in with it; a phone that is no chef goes to the application. */
public class LoginTest extends AppTestBase {

    /**
     * Waits for CookVerifyUtils.sBaseConfigResult so every test starts only after the config
     * request has answered.
     */
    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        return activity;
    }

    private static EditText field(LoginActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /** The code goes to the phone by SMS, not to the app: the field stays empty until the user types it. */
    private static void requestCode(LoginActivity a, String phone) {
        // The send button reads the phone from this field, so the text has to be set before the
        // click.
        field(a, R.id.edit_login_phone).setText(phone);
        a.findViewById(R.id.send_verification_code_btn).performClick();
        typeSentCode(field(a, R.id.edit_verification_code), phone);
    }

    @Test
    public void requestsCodeAndLogsIn() {
        // Set before login so the login flow has a push id to register; the end of the test
        // expects it as that phone's only device.
        Preference.setJPushRegistrationId("push-1");
        LoginActivity a = open();
        requestCode(a, "13800000000");
        // The field holds exactly the code the server recorded as sent to that phone.
        assertEquals(sServer.state().sentCode("13800000000"), field(a, R.id.edit_verification_code).getText().toString());
        // A started countdown shows as a button text beginning with "重新发送(".
        assertTrue(((TextView) a.findViewById(R.id.send_verification_code_btn)).getText().toString().startsWith("重新发送("));

        a.findViewById(R.id.login_btn).performClick();
        // A non-empty token is the sign that login has completed.
        waitFor("login", () -> !Preference.getToken().isEmpty());
        followStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("王师傅私厨", Preference.getKitchenName());
        assertEquals("1", Preference.getKitchenId());
        // After a successful login the server no longer holds a code for the phone: it is used up.
        assertNull("code used up", sServer.state().sentCode("13800000000"));
        // Device registration is awaited on its own, because it can land after the token is
        // stored.
        waitFor("device registered", () -> !sServer.state().devices("13800000000").isEmpty());
        assertEquals(Collections.singletonList("push-1"), sServer.state().devices("13800000000"));
    }

    @Test
    public void phoneWithoutKitchenOpensApplication() {
        LoginActivity a = open();
        requestCode(a, "13900000002");
        a.findViewById(R.id.login_btn).performClick();
        // For a phone without a kitchen the register phone, not the token, is what gets stored, so
        // it is the thing to wait for.
        waitFor("register phone", () -> !Preference.getRegisterPhone().isEmpty());
        assertEquals("13900000002", Preference.getRegisterPhone());
        assertEquals("", Preference.getToken());
        followStarted(a, ApplyBecomePrivateCookActivity.class);
    }

    @Test
    public void opensChefAgreement() {
        LoginActivity a = open();
        a.findViewById(R.id.register_agreement).performClick();
        HDefaultWebActivity web = followStarted(a, HDefaultWebActivity.class);
        assertEquals("厨师协议", ((TextView) web.findViewById(R.id.aaron_title_bar_title)).getText().toString());
        WebView page = (WebView) web.findViewById(R.id.aaron_web_view);
        // The agreement URL is built from the test server's port, so the page loads from the local
        // server.
        assertEquals("http://127.0.0.1:" + sServer.getPort() + "/page/agreement", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void inputChecksAndRefusedCode() {
        LoginActivity a = open();
        // The checks come in order: empty phone, then a phone of wrong format ("1380000", seven
        // digits), then an empty code.
        field(a, R.id.edit_login_phone).setText("");
        a.findViewById(R.id.send_verification_code_btn).performClick();
        assertEquals("请输入手机号码", latestToast());
        field(a, R.id.edit_login_phone).setText("1380000");
        a.findViewById(R.id.send_verification_code_btn).performClick();
        assertEquals("您手机号码格式不正确", latestToast());

        field(a, R.id.edit_login_phone).setText("13800000000");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码不能为空", latestToast());
        // The checkbox starts checked, since one click unchecks it as asserted next.
        a.findViewById(R.id.register_checkbox).performClick();
        assertTrue(!((CheckBox) a.findViewById(R.id.register_checkbox)).isChecked());
        // The code is still empty here, yet the agreement toast shows, so the agreement is checked
        // before the empty code.
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("您还没有同意厨师协议", latestToast());
        // Checks the agreement again so the login at the end is not stopped by it.
        a.findViewById(R.id.register_checkbox).performClick();

        requestCode(a, "13800000000");
        // Types a code that differs from the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        field(a, R.id.edit_verification_code).setText("000000".equals(sServer.state().sentCode("13800000000")) ? "111111" : "000000");
        a.findViewById(R.id.login_btn).performClick();
        waitFor("refusal", () -> "验证码错误".equals(latestToast()));
        assertEquals("", Preference.getToken());
        // A refused code stores no token and starts no activity.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
