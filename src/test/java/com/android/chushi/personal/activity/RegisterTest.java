/*
 * Drives sign-up under Robolectric, entering from the login screen's become-a-kitchen entry.
 * open() waits for the base config, taps that entry and follows into RegisterActivity, and
 * register() fills in the phone, requests and types the code, and submits. One test registers a
 * new number, reaches the application screen and switches phone, which finishes that screen and
 * empties both the stored register phone and the phone field. The other walks the form's checks in
 * turn, then registers 13800000000, which ends logged in with a stored token and nickname and
 * moves on to MainActivity.
 */
package com.android.chushi.personal.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing up with a new phone, and switching to another phone during the application. */
public class RegisterTest extends AppTestBase {

    private RegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The entry is tapped only after CookVerifyUtils.sBaseConfigResult has been filled.
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        login.findViewById(R.id.layout_become_private_kitchen).performClick();
        return followStarted(login, RegisterActivity.class);
    }

    private static EditText field(RegisterActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static void register(RegisterActivity a, String phone) {
        field(a, R.id.edit_register_phone).setText(phone);
        a.findViewById(R.id.send_register_verification_code_btn).performClick();
        // The code has to be requested with the send button first; typeSentCode then enters the
        // code issued for this phone before the register button is pressed.
        typeSentCode(field(a, R.id.edit_register_verification_code), phone);
        a.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void signsUpThenSwitchesPhone() {
        RegisterActivity a = open();
        register(a, "13900000005");
        // A non-empty stored register phone marks a finished registration; only then is the send
        // button checked back at its idle label.
        waitFor("register phone", () -> !Preference.getRegisterPhone().isEmpty());
        assertEquals("发送", ((TextView) a.findViewById(R.id.send_register_verification_code_btn)).getText().toString());
        ApplyBecomePrivateCookActivity apply = followStarted(a, ApplyBecomePrivateCookActivity.class);
        // The application screen loads the kitchen status after it opens, so the state text is
        // polled rather than read at once.
        waitFor("registered", () -> "待完善".equals(((TextView) apply.findViewById(R.id.edit_kitchen_state)).getText().toString()));

        TextView switchPhone = (TextView) apply.findViewById(R.id.aaron_title_bar_menu);
        assertEquals("切换手机号", switchPhone.getText().toString());
        // The title bar's switch-phone menu finishes the application screen and clears the stored
        // register phone, and the register form's phone field is emptied as well, ready for
        // another number.
        switchPhone.performClick();
        assertTrue(apply.isFinishing());
        assertEquals("", Preference.getRegisterPhone());
        assertEquals("", field(a, R.id.edit_register_phone).getText().toString());
    }

    @Test
    public void inputChecksAndExistingChef() {
        RegisterActivity a = open();
        // The checks come in this order: an empty phone on register, a bad format on send (ten
        // digits, not starting with 1), then a missing code on register.
        field(a, R.id.edit_register_phone).setText("");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals("请输入手机号码", latestToast());
        field(a, R.id.edit_register_phone).setText("2380000000");
        a.findViewById(R.id.send_register_verification_code_btn).performClick();
        assertEquals("您手机号码格式不正确", latestToast());
        field(a, R.id.edit_register_phone).setText("13800000000");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals("验证码不能为空", latestToast());
        // The checkbox starts checked, since this one click brings the not-agreed toast; the
        // second click below checks it again before the real registration.
        a.findViewById(R.id.register_checkbox).performClick();
        a.findViewById(R.id.register_btn).performClick();
        assertEquals("您还没有同意厨师协议", latestToast());
        a.findViewById(R.id.register_checkbox).performClick();

        // This number registers straight into a login: a token and the nickname are stored and
        // MainActivity starts.
        register(a, "13800000000");
        waitFor("login", () -> !Preference.getToken().isEmpty());
        assertEquals("王建国", Preference.getNickName());
        followStarted(a, MainActivity.class);
    }
}
