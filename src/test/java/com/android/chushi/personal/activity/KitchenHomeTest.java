/*
 * Exercises the kitchen home tab of MainActivity. main() loads the config, logs in the seeded chef
 * and starts MainActivity. startTab builds a tab activity from the TabHost's own intent, with the
 * host as its parent, and home() waits until the dashboard answer has been stored. The tests then
 * read views, click them and follow the activities they start; some change server data directly
 * through CookApi or UploadImagesUtil before tapping. KitchenManagerTest reuses main() and
 * startTab, so both classes share the same setup order: config, then login, then the main screen.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.upload.OnUploadResourceListener;
import com.android.chushi.personal.http.upload.UploadImagesUtil;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The kitchen home tab of MainActivity. */
public class KitchenHomeTest extends AppTestBase {

    /** Starts a tab's intent as the TabHost would, with its host as parent. */
    static <T extends Activity> T startTab(Activity host, int tabHostId, String tag, Class<T> cls) {
        TabHost tabHost = (TabHost) host.findViewById(tabHostId);
        // Reads the intent the tab spec was created with, so the test starts exactly what
        // MainActivity registered under that tag.
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        // Fails early if the tag leads to a different activity than the caller expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // The parent is set before setup, as it would be inside the TabHost;
        // todayAndTomorrowOpenTheOrderTabs expects clicks in one tab to switch the host's tabs.
        Shadows.shadowOf(controller.get()).setParent(host);
        return controller.setup().get();
    }

    /** Logs in and opens the main screen, with the server's config loaded as the start screen loads it. */
    static MainActivity main() {
        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        // The config is awaited before logging in and before MainActivity is created.
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        loginSeededChef();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(Activity activity, int parentId, int id) {
        // Looks up the container first, because several included layouts reuse the same inner ids,
        // such as textview_button_count.
        return text(activity.findViewById(parentId), id);
    }

    private static KitchenHomeActivity home(MainActivity main) {
        final KitchenHomeActivity home = startTab(main, R.id.main_tabhost, MainActivity.TAB_KITCHEN, KitchenHomeActivity.class);
        // the counts read "0" until the answer comes: wait for the answer itself
        waitFor("dashboard", () -> {
            // Reflection reads the private field that holds the dashboard answer, which stays null
            // until that answer is stored.
            Field data = KitchenHomeActivity.class.getDeclaredField("mKitchenMainData");
            data.setAccessible(true);
            return data.get(home) != null;
        });
        return home;
    }

    @Test
    public void dashboardShowsCountsIncomesNoticeAndStatus() {
        KitchenHomeActivity home = home(main());
        assertEquals("王师傅私厨", text(home, R.id.aaron_title_bar_title));
        // The to-do, today and tomorrow counts come from the seeded server data.
        assertEquals("6", text(home, R.id.view_kitchen_home_to_do, R.id.textview_button_count));
        assertEquals("7", text(home, R.id.view_kitchen_home_today, R.id.textview_button_count));
        assertEquals("2", text(home, R.id.view_kitchen_home_tomorrow, R.id.textview_button_count));
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewpager_kitchen_home);
        // There are two income pages, today's first and tomorrow's second.
        assertEquals(2, pager.getChildCount());
        assertEquals("今日收入 407.0", incomeOf(pager, 0));
        assertEquals("明日收入 122.0", incomeOf(pager, 1));
        assertEquals("新订单到达时将推送提醒，请保持应用在线。", text(home, R.id.textview_kitchen_home_notice));
        assertEquals("关店", text(home, R.id.open_close_kitchen, R.id.textview_kitchen_manager_name));
        assertEquals("连接打印机", text(home, R.id.printer_connect, R.id.textview_kitchen_manager_name));
    }

    private static String incomeOf(ViewGroup pager, int page) {
        View view = pager.getChildAt(page);
        // Joins title and amount with a space, for example 今日收入 and 407.0 give 今日收入 407.0.
        return ((TextView) view.findViewById(R.id.textview_income_title)).getText() + " "
                + ((TextView) view.findViewById(R.id.textview_income)).getText();
    }

    @Test
    public void todoDialogListsTodaysDishes() throws Exception {
        final KitchenHomeActivity home = home(main());
        final Field todo = KitchenHomeActivity.class.getDeclaredField("mTodoCuisineDatas");
        todo.setAccessible(true);
        // The to-do dish list fills separately from the dashboard, so the dialog is opened only
        // once that list has items.
        waitFor("to-do dishes", () -> !((List<?>) todo.get(home)).isEmpty());
        home.findViewById(R.id.view_kitchen_home_to_do).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("今日待烧的菜", ((TextView) dialog.findViewById(R.id.aaron_dialog_title)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.dialog_cuisine_listView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter rather than read from laid-out children, so every
            // item is covered whatever the dialog's size.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.textview_cuisine_item_name)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.textview_cuisine_item_count)).getText()).append(";");
        }
        // Each row is the name, a space, the count and a semicolon, in adapter order.
        assertEquals("宫保鸡丁 3份;鱼香肉丝 1份;水煮鱼 1份;回锅肉配土豆丝 1份;", rows.toString());
    }

    @Test
    public void todayAndTomorrowOpenTheOrderTabs() {
        MainActivity main = main();
        // The order tab is started first so that its TabHost exists when the home clicks switch
        // into it.
        OrderActivity order = startTab(main, R.id.main_tabhost, MainActivity.TAB_ORDER, OrderActivity.class);
        KitchenHomeActivity home = home(main);
        TabHost mainTabs = (TabHost) main.findViewById(R.id.main_tabhost);
        TabHost orderTabs = (TabHost) order.findViewById(R.id.order_tabhost);
        home.findViewById(R.id.view_kitchen_home_tomorrow).performClick();
        // The tomorrow card selects the main order tab and, inside it, the tomorrow tab.
        assertEquals(MainActivity.TAB_ORDER, mainTabs.getCurrentTabTag());
        assertEquals(OrderActivity.TAB_TOMORROW_ORDER, orderTabs.getCurrentTabTag());
        home.findViewById(R.id.view_kitchen_home_today).performClick();
        assertEquals(OrderActivity.TAB_TODAY_ORDER, orderTabs.getCurrentTabTag());
    }

    private static String kitchenLabel(Activity home) {
        return text(home, R.id.open_close_kitchen, R.id.textview_kitchen_manager_name);
    }

    private static void tapKitchenButton(Activity home, final String toast) {
        home.findViewById(R.id.open_close_kitchen).performClick();
        waitFor(toast, () -> toast.equals(latestToast()));
    }

    @Test
    public void closeThenOpenTheKitchen() {
        MainActivity main = main();
        KitchenHomeActivity home = home(main);
        // Closing succeeds and the button switches to its open label.
        tapKitchenButton(home, "关店成功");
        assertEquals("开店", kitchenLabel(home));
        // the next read shows the kitchen closed
        final KitchenHomeActivity again = home(main);
        assertEquals("开店", kitchenLabel(again));
        tapKitchenButton(again, "开店成功");
        assertEquals("关店", kitchenLabel(again));
        assertEquals("关店", kitchenLabel(home(main)));
    }

    @Test
    public void openingWithoutDishesOrPersonalInfoLeadsThere() {
        MainActivity main = main();
        KitchenHomeActivity home = home(main);
        tapKitchenButton(home, "关店成功");
        // Status 1 is set on dishes 1, 2, 4, 5 and 6, one request at a time, and each is awaited
        // so that all of them land before opening is tried.
        for (String dishId : new String[]{"1", "2", "4", "5", "6"}) {
            final boolean[] done = new boolean[1];
            CookApi.dishUpdateStatus(dishId, "1", new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    done[0] = result.isSuccess();
                }
            });
            waitFor("dish off sale", () -> done[0]);
        }
        tapKitchenButton(home, "开店失败");
        assertEquals("开店", kitchenLabel(home));
        // With that dish state, the failed open leads to the dishes manager.
        followStarted(home, DishesManagerActivity.class);

        // the chef's name emptied, as the personal info screen would save it
        Map<String, Object> params = CookApi.getCommonRequestParams().getParams();
        params.put(CookApi.KEY_TOKEN, Preference.getToken());
        params.put("name", "");
        final String[] result = new String[1];
        UploadImagesUtil.uploadImages(UrlList.CHEF_UPDATE, null, params, new OnUploadResourceListener() {
            @Override
            public void onResult(String body) {
                result[0] = body;
            }

            @Override
            public void onCancel(String errMsg) {
                result[0] = errMsg;
            }
        });
        // onCancel also fills result, so the wait ends whether the upload succeeds or not.
        waitFor("chef update", () -> result[0] != null);
        // The previous toast already reads 开店失败, so resetting makes the next wait see only the
        // toast from this tap.
        ShadowToast.reset();
        tapKitchenButton(home, "开店失败");
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // With the name empty, the second failed open goes to the personal info screen rather than
        // the dishes manager, even though the dishes are unchanged, so the name check wins here.
        assertEquals(KitchenPersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("intent_key_edit_person_info"));
        // Both failures left the kitchen closed on the server.
        assertEquals("开店", kitchenLabel(home(main)));
    }

    @Test
    public void latestNoticeOpensInFull() {
        KitchenHomeActivity home = home(main());
        home.findViewById(R.id.textview_kitchen_home_notice).performClick();
        SystemNoticeActivity notice = followStarted(home, SystemNoticeActivity.class);
        assertEquals("新订单提醒上线", text(notice, R.id.textview_system_notice_title));
        assertEquals("新订单到达时将推送提醒，请保持应用在线。", text(notice, R.id.textview_system_notice_content));
        // Only the form of the time is checked, yyyy-MM-dd HH:mm, not its value.
        assertTrue(text(notice, R.id.textview_system_notice_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** The rows of a message tab's list: title, and "*" where the red dot shows. */
    private static String rows(Fragment fragment) {
        // getView with a null parent builds each row straight from the adapter, without needing
        // the list laid out.
        HBaseAdapter adapter = ((NetworkPagerLoaderListViewFragment) fragment).getListAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            rows.append(row.findViewById(R.id.view_red_point).getVisibility() == View.VISIBLE ? "*" : "")
                    .append(((TextView) row.findViewById(R.id.textview_system_message)).getText()).append(";");
        }
        return rows.toString();
    }

    @Test
    public void noticesAndSystemMessagesInTwoTabs() {
        KitchenHomeActivity home = home(main());
        home.findViewById(R.id.aaron_title_bar_menu).performClick();
        final SystemMessageActivity messages = followStarted(home, SystemMessageActivity.class);
        TabLayout tabLayout = (TabLayout) messages.findViewById(R.id.tablayout_system_message);
        assertEquals("公告", tabLayout.getTabAt(0).getText().toString());
        assertEquals("系统消息", tabLayout.getTabAt(1).getText().toString());
        final List<Fragment> tabs = messages.getSupportFragmentManager().getFragments();
        // The fragments and their lists load asynchronously, so the wait needs both tabs present
        // and both lists non-empty.
        waitFor("both tabs", () -> tabs.size() == 2 && !rows(tabs.get(0)).isEmpty() && !rows(tabs.get(1)).isEmpty());
        assertEquals("*新版食品安全规范发布;*端午节期间配送安排;平台服务费调整通知;", rows(tabs.get(0)));
        assertEquals("*新订单提醒上线;*本周结算完成;厨房审核通过;", rows(tabs.get(1)));
        ListView systemList = find(tabs.get(1).getView(), ListView.class);
        // List position 2 opens 本周结算完成, which is the adapter's second row, so list positions run
        // one ahead of adapter rows here.
        systemList.performItemClick(null, 2, systemList.getItemIdAtPosition(2));
        SystemNoticeActivity notice = followStarted(messages, SystemNoticeActivity.class);
        assertEquals("本周结算完成", text(notice, R.id.textview_system_notice_title));
        assertEquals("上周已完成订单的收入已计入余额。", text(notice, R.id.textview_system_notice_content));
    }
}
