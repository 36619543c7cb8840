/*
 * Walks the income screens from the kitchen home screen for the seeded chef, checking figures both
 * on screen and in the server's ledger. openIncome builds KitchenIncomeActivity from the intent
 * the home screen started and waits for the balance text, handing back the controller so a test
 * can pause and resume it to reload. Tests cover the summary, the monthly panels with paging and a
 * refused page request, withdrawing to a chosen card and the withdraw form's checks, paged
 * rewards, and the help page's address and follow-up script.
 */
package com.android.chushi.personal.income;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.thirdparty.widget.com_andexert_expandablelayout_library.ExpandableLayout;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshListView;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.AddBankCardActivity;
import com.android.chushi.personal.activity.HelpCenterWebActivity;
import com.android.chushi.personal.activity.KitchenDepositActivity;
import com.android.chushi.personal.activity.KitchenHomeActivity;
import com.android.chushi.personal.activity.KitchenIncomeActivity;
import com.android.chushi.personal.activity.KitchenIncomeDetailActivity;
import com.android.chushi.personal.activity.RewardDetailActivity;
import com.android.chushi.personal.fragment.RewardDetailFragment;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail;
import com.android.chushi.personal.http.result.RewardDetailResult.RewardDetailData.RewardDetail;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.YearMonth;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.State;

import static com.android.chushi.personal.income.Ui.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The income summary, monthly details, withdrawal to a card, rewards and the help page.
 * The seed's ledger gives income 296, rewards 60, cash-out 100, materials 50 and delivery 11: balance 195.
 */
public class IncomeTest extends AppTestBase {

    private KitchenHomeActivity mHome;

    private ActivityController<KitchenIncomeActivity> openIncome() {
        loginSeededChef();
        mHome = Robolectric.buildActivity(KitchenHomeActivity.class).setup().get();
        mHome.findViewById(R.id.income_statistics).performClick();
        // Built from the started intent, rather than followed, so the controller is kept for pause
        // and resume.
        ActivityController<KitchenIncomeActivity> income = Robolectric.buildActivity(KitchenIncomeActivity.class,
                Shadows.shadowOf(mHome).getNextStartedActivity()).setup();
        final KitchenIncomeActivity activity = income.get();
        // A non-empty balance means the income index request has answered.
        waitFor("income index", () -> !text(activity, R.id.textview_income_count).isEmpty());
        return income;
    }

    private static String row(KitchenIncomeActivity activity, int rowId) {
        // Each row is an included layout whose value sits in textview_income_content.
        return text(activity.findViewById(rowId), R.id.textview_income_content);
    }

    @Test
    public void showsIncomeSummary() {
        KitchenIncomeActivity income = openIncome().get();
        // 296 + 60 − 100 − 50 − 11 = 195.
        assertEquals("￥195.00", text(income, R.id.textview_income_count));
        assertEquals(income.getString(R.string.income_total) + "￥296.00", text(income, R.id.textview_history_income));
        assertEquals("￥60.00", text(income, R.id.textview_income_reward));
        assertEquals("￥480.00", row(income, R.id.view_income_await_account));
        assertEquals("￥100.00", row(income, R.id.view_income_accumulated_deposit));
        assertEquals("￥11.00", row(income, R.id.view_income_expressage));
        assertEquals("￥50.00", row(income, R.id.view_income_material));
        assertEquals(195.0, sServer.state().balanceOf(PHONE), 0.001);
    }

    @Test
    public void showsMonthlyDetailsPagedByLastId() {
        // Twenty-one rewards of 1 each are one more than the first page's 20 rows, so a second
        // page must exist.
        for (int i = 1; i <= 21; i++) {
            sServer.state().addReward(PHONE, "奖励" + i, 1);
        }
        KitchenIncomeActivity income = openIncome().get();
        income.findViewById(R.id.aaron_title_bar_menu).performClick();
        KitchenIncomeDetailActivity detail = followStarted(income, KitchenIncomeDetailActivity.class);
        ExpandableLayout current = (ExpandableLayout) detail.findViewById(R.id.expandable_income_current_month);
        // Despite its id, this panel is titled with the previous month, as the assertions below
        // show.
        ExpandableLayout previous = (ExpandableLayout) detail.findViewById(R.id.expandable_income_next_month);
        PullToRefreshListView list = (PullToRefreshListView) current.findViewById(R.id.listview_income_detail_month);
        final HBaseAdapter<IncomeMonthDetail> adapter = adapter(list);
        waitFor("first page", () -> adapter.getCount() == 20);
        YearMonth now = YearMonth.now();
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", text(current, R.id.textview_month_title));
        YearMonth last = now.minusMonths(1);
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text(previous, R.id.textview_month_title));

        current.findViewById(R.id.layout_income_detail_header).performClick();
        assertTrue(current.isOpened());
        View first = list.getRefreshableView().getAdapter().getView(0, null, list.getRefreshableView());
        assertEquals("+1.00", text(first, R.id.textview_income_month_item_money));
        // Newest first: the last reward added heads the list.
        assertEquals("奖励21", text(first, R.id.textview_income_month_item_description));

        // a refused pull (the server's clock runs two days ahead) lets the next one through
        State.sClockOffset = 2 * 24 * 3600 * 1000L;
        pullUp(list);
        waitForRequests();
        State.sClockOffset = 0;
        // The app's offset is zeroed too, since the refusal syncs it to the server's clock, and
        // the next pull has to pass.
        CookApi.sTimestampOffset = 0;
        assertEquals(20, adapter.getCount());
        pullUp(list);
        waitFor("next page", () -> adapter.getCount() > 20);
        Set<String> ids = new HashSet<>();
        double plus = 0;
        for (IncomeMonthDetail d : adapter.getDataList()) {
            // Paging by last id must not repeat a row; HashSet.add returns false on a duplicate.
            assertTrue("row twice: " + d.getId(), ids.add(d.getId()));
            // Only change type 0 counts as money in; other types add nothing to the total.
            plus += "0".equals(d.getChangeType()) ? Double.parseDouble(d.getChangeAmount()) : 0;
        }
        // the header's total is the month's money in, as the rows list it
        assertEquals(String.format("总计: ￥%.2f", plus), text(current, R.id.textvie_month_income_total));

        // the panels take the next tap once the main thread has handled this one
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        previous.findViewById(R.id.layout_income_detail_header).performClick();
        assertTrue(previous.isOpened());
        // Opening one panel closes the other.
        assertFalse(current.isOpened());
    }

    @SuppressWarnings("unchecked")
    private static <T> HBaseAdapter<T> adapter(PullToRefreshListView list) {
        return (HBaseAdapter<T>) list.getRefreshableView().getAdapter();
    }

    @Test
    public void withdrawsToTheChosenCard() {
        loginSeededChef();
        boolean[] bound = new boolean[1];
        // A second card is bound first, so the withdraw screen's picker offers two.
        CookApi.bindBankCard(Preference.getToken(), "王建国", "6217000011112222", "招商银行", 0, Ui.done(bound));
        waitFor("second card", () -> bound[0]);
        ActivityController<KitchenIncomeActivity> income = openIncome();
        income.get().findViewById(R.id.textview_deposit).performClick();
        final KitchenDepositActivity deposit = followStarted(income.get(), KitchenDepositActivity.class);
        waitFor("cards", () -> !text(deposit, R.id.textview_deposit_bank_number).isEmpty());
        assertEquals("中国工商银行", text(deposit, R.id.textview_deposit_bank_title));
        // The hint's limit is the balance, 195.00.
        assertEquals("本次最多可提现195.00元",
                ((EditText) deposit.findViewById(R.id.edittext_deposit_bank_money)).getHint().toString());

        deposit.findViewById(R.id.textview_deposit_bank_number).performClick();
        ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_deposit_dialog);
        assertEquals(2, cards.getAdapter().getCount());
        // Position 1 is the card just bound; picking it updates the title and number on the form.
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
        assertEquals("招商银行", text(deposit, R.id.textview_deposit_bank_title));
        assertEquals("6217000011112222", text(deposit, R.id.textview_deposit_bank_number));

        ((EditText) deposit.findViewById(R.id.edittext_deposit_bank_money)).setText("95.5");
        deposit.findViewById(R.id.textview_deposit_save).performClick();
        waitFor("cash-out", deposit::isFinishing);
        assertEquals(deposit.getString(R.string.deposit_success), latestToast());
        // 195 − 95.5 = 99.5.
        assertEquals(99.5, sServer.state().balanceOf(PHONE), 0.001);

        // Resume reloads the index: balance ¥99.50, and cash-out so far 100 + 95.5 = ¥195.50.
        income.pause().resume();
        waitFor("new balance", () -> text(income.get(), R.id.textview_income_count).equals("￥99.50"));
        assertEquals("￥195.50", row(income.get(), R.id.view_income_accumulated_deposit));
    }

    @Test
    public void depositChecksItsInput() {
        loginSeededChef();
        boolean[] unbound = new boolean[1];
        // Unbinding card 501 leaves the chef with no cards, as the no-card dialog below shows.
        CookApi.UnBindBankCard(Preference.getToken(), 501, Ui.done(unbound));
        waitFor("unbind", () -> unbound[0]);
        mHome = Robolectric.buildActivity(KitchenHomeActivity.class).setup().get();
        mHome.findViewById(R.id.income_statistics).performClick();
        final KitchenIncomeActivity income = followStarted(mHome, KitchenIncomeActivity.class);
        waitFor("income index", () -> !text(income, R.id.textview_income_count).isEmpty());
        income.findViewById(R.id.textview_deposit).performClick();
        // Built from the started intent so the controller is kept to reload after a card is bound.
        ActivityController<KitchenDepositActivity> controller = Robolectric.buildActivity(KitchenDepositActivity.class,
                Shadows.shadowOf(income).getNextStartedActivity()).setup();
        final KitchenDepositActivity deposit = controller.get();

        // the loading dialog shows until the answer comes
        waitFor("no card dialog", () -> ShadowDialog.getLatestDialog() instanceof HBaseDialog
                && "您还未绑定银行卡".equals(Ui.dialogMessage()));
        // The negative button keeps the form open with no card, so saving asks for a bank.
        Ui.clickDialogButton(R.id.aaron_dialog_negative);
        deposit.findViewById(R.id.textview_deposit_save).performClick();
        assertEquals("请选择提现到户银行", latestToast());
        deposit.findViewById(R.id.textview_deposit_bank_number).performClick();
        assertEquals("您还未绑定银行卡", Ui.dialogMessage());
        // The positive button leads to AddBankCardActivity.
        Ui.clickDialogButton(R.id.aaron_dialog_positive);
        followStarted(deposit, AddBankCardActivity.class);

        boolean[] bound = new boolean[1];
        CookApi.bindBankCard(Preference.getToken(), "王建国", "6217000011112222", "招商银行", 0, Ui.done(bound));
        waitFor("card", () -> bound[0]);
        // Resume reloads the cards, now including the one just bound.
        controller.pause().resume();
        waitFor("card shown", () -> !text(deposit, R.id.textview_deposit_bank_number).isEmpty());
        EditText amount = (EditText) deposit.findViewById(R.id.edittext_deposit_bank_money);
        View save = deposit.findViewById(R.id.textview_deposit_save);
        View error = deposit.findViewById(R.id.textview_deposit_error);
        save.performClick();
        assertEquals("请输入提现金额", latestToast());
        // 195.01 is one cent over the balance of 195, so the error line shows.
        amount.setText("195.01");
        save.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        // A lone dot counts as no amount.
        amount.setText(".");
        save.performClick();
        assertEquals("请输入提现金额", latestToast());
        // Zero passes the local checks, so the error line hides, but the server refuses it and the
        // balance stays 195.
        amount.setText("0");
        save.performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());
        waitFor("refusal", () -> "请输入正确的提现金额".equals(latestToast()));
        assertFalse(deposit.isFinishing());
        assertEquals(195.0, sServer.state().balanceOf(PHONE), 0.001);
    }

    @Test
    public void showsRewardsPaged() {
        for (int i = 1; i <= 21; i++) {
            sServer.state().addReward(PHONE, "奖励" + i, 2);
        }
        KitchenIncomeActivity income = openIncome().get();
        // 60 + 21 × 2 = 102.
        assertEquals("￥102.00", text(income, R.id.textview_income_reward));
        income.findViewById(R.id.layout_reward_detail).performClick();
        RewardDetailActivity rewards = followStarted(income, RewardDetailActivity.class);
        RewardDetailFragment fragment = (RewardDetailFragment) rewards.getSupportFragmentManager()
                .findFragmentById(R.id.aaron_fragment_container);
        @SuppressWarnings("unchecked")
        final HBaseAdapter<RewardDetail> adapter = fragment.getListAdapter();
        waitFor("first page", () -> adapter.getCount() == 20);
        PullToRefreshListView list = find(fragment.getView(), PullToRefreshListView.class);
        View first = adapter.getView(0, null, list.getRefreshableView());
        assertEquals("奖励21", text(first, R.id.textview_reward_detail_title));
        assertEquals("￥2.00", text(first, R.id.textview_reward_detail_total));
        pullUp(list);
        // The 21 added rewards plus the seed's two make 23, so the second page brings three; the
        // last row, index 22, is a seeded reward of 50.00.
        waitFor("second page", () -> adapter.getCount() == 23);
        List<RewardDetail> rows = adapter.getDataList();
        assertEquals("新厨师开业奖励", rows.get(22).getTitle());
        assertEquals("50.00", rows.get(22).getAmount());
    }

    @Test
    public void opensIncomeHelpPage() {
        // The base config is loaded first; the help page's address then points at the local
        // server's port.
        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        KitchenIncomeActivity income = openIncome().get();
        income.findViewById(R.id.view_income_help).performClick();
        HelpCenterWebActivity help = followStarted(income, HelpCenterWebActivity.class);
        WebView web = find(help.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals("http://127.0.0.1:" + sServer.getPort() + "/page/income-help", shadow.getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; the client
        // then loads the helpCenter script.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals("javascript:helpCenter(0)", shadow.getLastLoadedUrl());
    }
}
