/*
 * Drives the pay password screens through Robolectric and checks what the test server ends up
 * storing for PHONE. Each test first logs in the seeded chef through openMy, and may store a
 * password directly through CookApi. It then clicks the My screen's password row, follows each
 * started activity into the set, reset or forget screens, and types digits step by step. The
 * expected stored value is rebuilt with hash, so a test passes only if the app sent the same
 * digest. State is shared through the static sServer, the Preference store and the latest toast or
 * dialog.
 */
package com.android.chushi.personal.income;

import android.content.Intent;
import android.widget.EditText;

import com.aaron.android.codelibrary.utils.SecurityUtils;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.ForgetPasswordActivity;
import com.android.chushi.personal.activity.LoginActivity;
import com.android.chushi.personal.activity.MyActivity;
import com.android.chushi.personal.activity.ResetPassWordActivity;
import com.android.chushi.personal.activity.SetPasswordActivity;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.RequestParamsHelper;
import com.android.chushi.personal.storage.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.android.chushi.personal.income.BankCardTest.type;
import static com.android.chushi.personal.income.Ui.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Set, change and reset (after an SMS code) the pay password, from the My screen. */
public class PayPasswordTest extends AppTestBase {

    /**
     * The server is expected to hold the 32-character MD5 of SET_PASSWORD_KEY followed by the
     * plain digits; for "246810" that is MD5(key + "246810").
     */
    private static String hash(String pwd) {
        return SecurityUtils.MD5.get32MD5String(RequestParamsHelper.SET_PASSWORD_KEY + pwd);
    }

    /** Logs in, sets the password (if given) through the API, and opens My once its info is in. */
    private MyActivity openMy(String pwd) {
        // Login must come first, since both setPayPwd and My's info request take the stored token.
        loginSeededChef();
        if (pwd != null) {
            // A one-element array lets the asynchronous callback report to the lambda that waitFor
            // polls; Ui.done sets it to the result's success flag, so a failed answer keeps the
            // wait going.
            boolean[] done = new boolean[1];
            CookApi.setPayPwd(Preference.getToken(), hash(pwd), Ui.done(done));
            waitFor("password", () -> done[0]);
        }
        return my();
    }

    /** Opens My and waits until its info is in. */
    private static MyActivity my() {
        // A non-empty card number field is taken as the sign that My's info request has answered,
        // so the password row's title is final before any caller reads it.
        final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor("my info", () -> !text(my, R.id.bank_card_number).isEmpty());
        return my;
    }

    /** The prompt of the step on top. */
    private static String prompt(SetPasswordActivity set) {
        // Each step is a fragment placed in set_pwd_frameLayout, so reading the prompt from
        // whichever fragment is there now shows which step the next typed digits go to.
        return text(set.getSupportFragmentManager().findFragmentById(R.id.set_pwd_frameLayout).getView(),
                R.id.set_password_prompt);
    }

    private static ResetPassWordActivity openReset(MyActivity my) {
        // The row must already show the reset title, which proves a password exists, so the click
        // leads to ResetPassWordActivity rather than the set screen.
        assertEquals(my.getString(R.string.reset_set_password), text(my.findViewById(R.id.layout_set_password),
                R.id.my_item_left_title));
        my.findViewById(R.id.layout_set_password).performClick();
        return followStarted(my, ResetPassWordActivity.class);
    }

    @Test
    public void setsFirstPayPassword() {
        MyActivity my = openMy(null);
        assertEquals(my.getString(R.string.set_password), text(my.findViewById(R.id.layout_set_password),
                R.id.my_item_left_title));
        my.findViewById(R.id.layout_set_password).performClick();
        // The intent is taken by hand instead of through followStarted so that the controller is
        // kept for the recreate below.
        Intent intent = Shadows.shadowOf(my).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SetPasswordActivity> c = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup();
        assertEquals("请输入新密码", prompt(c.get()));
        type(c.get(), "246810");
        // turning the phone keeps the step
        SetPasswordActivity set = c.recreate().get();
        assertEquals("请输入确认密码", prompt(set));
        type(set, "246810");
        // Finishing is the sign that the save request answered; the toast and the stored hash are
        // only checked after it.
        waitFor("saved", set::isFinishing);
        assertEquals("设置密码成功", latestToast());
        assertEquals(hash("246810"), sServer.state().payPassword(PHONE));
    }

    @Test
    public void changesPayPasswordAfterTheOldOne() {
        MyActivity my = openMy("111111");
        ResetPassWordActivity reset = openReset(my);
        reset.findViewById(R.id.layout_change_password).performClick();
        SetPasswordActivity set = followStarted(reset, SetPasswordActivity.class);
        // Changing a password starts with the old-password step, and only a correct old password
        // moves on to the new-password step.
        assertEquals("请输入原密码", prompt(set));
        type(set, "111111");
        assertEquals("请输入新密码", prompt(set));
        type(set, "222222");
        type(set, "222222");
        waitFor("saved", set::isFinishing);
        assertEquals(hash("222222"), sServer.state().payPassword(PHONE));
    }

    @Test
    public void resetsForgottenPayPasswordAfterSmsCode() {
        ResetPassWordActivity reset = openReset(openMy("111111"));
        reset.findViewById(R.id.layout_forget_password).performClick();
        final ForgetPasswordActivity forget = followStarted(reset, ForgetPasswordActivity.class);
        // Waits until the server has recorded a code for PHONE; waitForRequests then lets the
        // screen's other requests settle before its fields are read.
        waitFor("code sent", () -> sServer.state().sentCode(PHONE) != null);
        waitForRequests();
        assertEquals("", text(forget, R.id.edit_code));
        assertEquals("已经为您" + PHONE + "的手机上发送一条验证短信", text(forget, R.id.send_message_prompt));
        EditText code = (EditText) forget.findViewById(R.id.edit_code);
        // Picks a code that surely differs from the one sent: "111111" if the server sent
        // "000000", otherwise "000000".
        code.setText("000000".equals(sServer.state().sentCode(PHONE)) ? "111111" : "000000");
        forget.findViewById(R.id.forget_pwd_next_button).performClick();
        waitFor("refusal", () -> "验证码错误".equals(latestToast()));
        assertFalse(forget.isFinishing());
        // A wrong code must neither close the forget screen nor start the set screen.
        assertNull(Shadows.shadowOf(forget).getNextStartedActivity());
        // Now the code the server really sent, which is what lets the flow reach the set screen.
        code.setText(sServer.state().sentCode(PHONE));
        forget.findViewById(R.id.forget_pwd_next_button).performClick();
        waitFor("code checked", forget::isFinishing);
        SetPasswordActivity set = followStarted(forget, SetPasswordActivity.class);
        assertEquals("请输入新密码", prompt(set));
        type(set, "333333");
        type(set, "333333");
        waitFor("saved", set::isFinishing);
        assertEquals(hash("333333"), sServer.state().payPassword(PHONE));
    }

    @Test
    public void payPasswordChecks() {
        MyActivity my = openMy(null);
        my.findViewById(R.id.layout_set_password).performClick();
        SetPasswordActivity set = followStarted(my, SetPasswordActivity.class);
        type(set, "111111");
        type(set, "222222");
        // A mismatched confirmation shows a dialog and goes back to the new-password step, and the
        // assertNull shows nothing was stored.
        assertEquals("两次密码输入不一致", Ui.dialogMessage());
        assertEquals("请输入新密码", prompt(set));
        assertNull(sServer.state().payPassword(PHONE));

        // Stores "111111" through the API, then builds My again with my() so its row reflects that
        // a password now exists.
        boolean[] done = new boolean[1];
        CookApi.setPayPwd(Preference.getToken(), hash("111111"), Ui.done(done));
        waitFor("password", () -> done[0]);
        ResetPassWordActivity reset = openReset(my());
        reset.findViewById(R.id.layout_change_password).performClick();
        set = followStarted(reset, SetPasswordActivity.class);
        type(set, "999999");
        // "999999" is not the stored "111111", so the old-password step refuses it and stays put.
        assertEquals("原始密码输入不正确", Ui.dialogMessage());
        assertEquals("请输入原密码", prompt(set));

        reset.findViewById(R.id.layout_forget_password).performClick();
        ForgetPasswordActivity forget = followStarted(reset, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.edit_code)).setText("");
        forget.findViewById(R.id.forget_pwd_next_button).performClick();
        assertEquals("请输入验证码", latestToast());
        assertFalse(forget.isFinishing());
        // With the stored phone cleared, opening the forget screen leads straight to
        // LoginActivity; the nested followStarted follows reset to forget to login.
        Preference.setPhone("");
        reset.findViewById(R.id.layout_forget_password).performClick();
        followStarted(followStarted(reset, ForgetPasswordActivity.class), LoginActivity.class);
        // None of the refused paths above changed the stored password.
        assertEquals(hash("111111"), sServer.state().payPassword(PHONE));
    }
}
