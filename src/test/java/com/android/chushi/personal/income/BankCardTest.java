/*
 * Exercises the bank card screens against the local backend and the state it holds. The seeded
 * chef starts with one card, SEED_CARD; openCards logs in, waits for the My screen's card count,
 * opens BindBankCardActivity and waits for the list adapter. bind() adds a card through CookApi
 * without any screen, so a test can begin with two. The tests cover the list rows and their
 * backgrounds, the pay password step before adding, the add form's checks and duplicate refusal,
 * and unbinding behind a confirmation, each checking the card numbers the server keeps.
 */
package com.android.chushi.personal.income;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aaron.android.codelibrary.utils.SecurityUtils;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.AddBankCardActivity;
import com.android.chushi.personal.activity.BindBankCardActivity;
import com.android.chushi.personal.activity.MyActivity;
import com.android.chushi.personal.activity.SetPasswordActivity;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.RequestParamsHelper;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.gridpasswordview.GridPasswordView;
import com.android.chushi.personal.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.android.chushi.personal.income.Ui.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** See, add (bind) and unbind bank cards, from the My screen. */
public class BankCardTest extends AppTestBase {

    /**
     * The seeded chef's only card at the start, listed first.
     */
    private static final String SEED_CARD = "6222020200112233445";

    /**
     * expectedCount is the My screen's count label, such as 1张; waiting for it means the info
     * request has answered before the tap.
     */
    private BindBankCardActivity openCards(String expectedCount) {
        loginSeededChef();
        final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor("my info", () -> text(my, R.id.bank_card_number).equals(expectedCount));
        my.findViewById(R.id.layout_binding_bank_card).performClick();
        BindBankCardActivity cards = followStarted(my, BindBankCardActivity.class);
        waitFor("card list", () -> list(cards).getAdapter() != null);
        return cards;
    }

    private static ListView list(BindBankCardActivity cards) {
        return (ListView) cards.findViewById(R.id.bank_card_listView);
    }

    private static View row(BindBankCardActivity cards, int position) {
        // Builds a fresh row view from the adapter at the given position, so rows can be checked
        // without laying out or scrolling the list.
        return list(cards).getAdapter().getView(position, null, list(cards));
    }

    private static void bind(String number) {
        // A one-element array, because the callback lambda from Ui.done can only capture
        // effectively final locals and still has to set the flag.
        boolean[] done = new boolean[1];
        CookApi.bindBankCard(Preference.getToken(), "王建国", number, "招商银行", 0, Ui.done(done));
        waitFor("bind", () -> done[0]);
    }

    @Test
    public void listsBoundCards() {
        loginSeededChef();
        // The extra card is bound before the screen opens, so the list loads two: the seeded card
        // first, this one second.
        bind("6217000011112222");
        BindBankCardActivity cards = openCards("2张");
        assertEquals(2, list(cards).getAdapter().getCount());
        View first = row(cards, 0);
        assertEquals("中国工商银行", text(first, R.id.bank_name));
        assertEquals("储蓄卡", text(first, R.id.bank_type));
        assertEquals(SEED_CARD, text(first, R.id.bank_card_number));
        assertEquals("招商银行", text(row(cards, 1), R.id.bank_name));
        // The first row gets the red background and the second the blue one.
        assertEquals(R.drawable.shape_radius_red_background, Shadows.shadowOf(
                first.findViewById(R.id.layout_bind_back_card).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_radius_blue_background, Shadows.shadowOf(
                row(cards, 1).findViewById(R.id.layout_bind_back_card).getBackground()).getCreatedFromResId());
    }

    /** With no pay password yet, adding a card asks for one first; then the card is bound and listed. */
    @Test
    public void addsCardAfterSettingPayPassword() {
        BindBankCardActivity cards = openCards("1张");
        cards.findViewById(R.id.add_bank_card_button).performClick();
        SetPasswordActivity set = followStarted(cards, SetPasswordActivity.class);
        // Entered twice, as the password and then as its confirmation; type() idles the looper so
        // the second step is showing in between.
        type(set, "135790");
        type(set, "135790");
        waitFor("password set", set::isFinishing);
        // The server keeps the MD5 of SET_PASSWORD_KEY followed by the digits, so a matching hash
        // shows the password arrived in that form.
        final String hash = SecurityUtils.MD5.get32MD5String(RequestParamsHelper.SET_PASSWORD_KEY + "135790");
        assertEquals(hash, sServer.state().payPassword(PHONE));
        // the screen reloads the pay password flag: tapping add then opens the card form
        waitFor("pwd flag reloaded", () -> {
            // Tapped again on each poll, since the add button opens the card form only after the
            // screen has reloaded the password flag; earlier taps may still go elsewhere.
            cards.findViewById(R.id.add_bank_card_button).performClick();
            return Shadows.shadowOf(cards).peekNextStartedActivity().getComponent().getClassName()
                    .equals(AddBankCardActivity.class.getName());
        });
        AddBankCardActivity add = followStarted(cards, AddBankCardActivity.class);
        // Wheel position 3 gives the bank and type asserted next.
        fill(add, "王建国", "6217000011112222", 3);
        assertEquals("招商银行-储蓄卡", text(add, R.id.select_bank_card));
        add.findViewById(R.id.add_bank_card_next_btn).performClick();
        waitFor("bound", add::isFinishing);
        waitFor("list reloaded", () -> list(cards).getAdapter().getCount() == 2);
        assertEquals("6217000011112222", text(row(cards, 1), R.id.bank_card_number));
        assertEquals(Arrays.asList(SEED_CARD, "6217000011112222"), sServer.state().cardNumbers(PHONE));
    }

    /** Types six digits into the password grid on screen; the next step comes up on the main looper. */
    static void type(SetPasswordActivity activity, String digits) {
        ((GridPasswordView) activity.findViewById(R.id.grid_pass_word)).setText(digits);
        // Runs the tasks posted to the main looper, so the grid's next step is on screen before
        // the following call.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types name and number and picks the bank at the given wheel position (-1: none). */
    private static void fill(AddBankCardActivity add, String name, String number, int bank) {
        ((EditText) add.findViewById(R.id.edit_user_card_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_user_card_number)).setText(number);
        // A negative position skips the picker and leaves whatever bank was picked before in
        // place.
        if (bank >= 0) {
            add.findViewById(R.id.select_bank_card).performClick();
            ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.select_city_wheelview)).setCurrentItem(bank);
            ShadowDialog.getLatestDialog().findViewById(R.id.select_area_dialog_confirm).performClick();
        }
    }

    @Test
    public void addCardChecksItsInput() throws Exception {
        loginSeededChef();
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        // a config without banks offers none to pick
        CookVerifyUtils.getBaseConfigResult(add).getBaseConfigData().setBank(null);
        add.findViewById(R.id.select_bank_card).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // sBaseConfigResult is static and shared across tests, so the altered config is dropped
        // from it.
        setStatic(CookVerifyUtils.class, "sBaseConfigResult", null);
        View next = add.findViewById(R.id.add_bank_card_next_btn);
        // The checks come in order: name, then card number, then bank.
        next.performClick();
        assertEquals("请填写姓名", latestToast());
        fill(add, "王建国", "", -1);
        next.performClick();
        assertEquals("请填写卡号", latestToast());
        fill(add, "王建国", SEED_CARD, -1);
        next.performClick();
        assertEquals("请选择银行卡", latestToast());
        // Position 0 with SEED_CARD, which is already bound: the server refuses, the screen stays
        // open, Next stays enabled and the server still holds only that card.
        fill(add, "王建国", SEED_CARD, 0);
        next.performClick();
        waitFor("refusal", () -> "该银行卡已绑定".equals(latestToast()));
        assertFalse(add.isFinishing());
        assertTrue("Next stays usable after a refusal", next.isEnabled());
        assertEquals(Arrays.asList(SEED_CARD), sServer.state().cardNumbers(PHONE));
        // Passing -1 keeps the bank picked at position 0; only the number changes, and this time
        // the bind goes through.
        fill(add, "王建国", "6217000011112222", -1);
        next.performClick();
        waitFor("bound", add::isFinishing);
        assertEquals(Arrays.asList(SEED_CARD, "6217000011112222"), sServer.state().cardNumbers(PHONE));
    }

    @Test
    public void unbindsCardAfterConfirming() {
        BindBankCardActivity cards = openCards("1张");
        row(cards, 0).findViewById(R.id.Unbund_button).performClick();
        assertEquals("您确定解绑吗？", Ui.dialogMessage());
        // The negative button closes the dialog without unbinding, so the server still holds one
        // card.
        Ui.clickDialogButton(R.id.aaron_dialog_negative);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, sServer.state().cardNumbers(PHONE).size());

        row(cards, 0).findViewById(R.id.Unbund_button).performClick();
        // The positive button unbinds, after which the list reloads empty and the server holds no
        // cards.
        Ui.clickDialogButton(R.id.aaron_dialog_positive);
        waitFor("list reloaded", () -> list(cards).getAdapter().getCount() == 0);
        assertTrue(sServer.state().cardNumbers(PHONE).isEmpty());
    }
}
