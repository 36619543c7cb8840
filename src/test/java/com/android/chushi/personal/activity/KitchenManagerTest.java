/*
 * Tests kitchen management reached from the home tab. manager() opens KitchenManagerActivity and
 * waits for its info. Each test then follows a card into its screen (story, notice, business
 * hours, kitchen edit or delivery types), acts through views or raw touch events, and checks
 * toasts, whether the screen finishes and the server state. store() takes a fresh JSON snapshot of
 * the first chef's store on each call, and many tests open a new manager afterwards to confirm
 * that the next read shows the change. Overriding the token through Preference simulates a lost
 * login, after which the login screen must open.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.wheelpicker.core.AbstractWheelPicker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.android.chushi.personal.activity.KitchenHomeTest.main;
import static com.android.chushi.personal.activity.KitchenHomeTest.startTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Kitchen management, reached from the kitchen home tab. */
public class KitchenManagerTest extends AppTestBase {

    private static KitchenHomeActivity home() {
        // Reuses KitchenHomeTest's setup, so each call logs in again and starts a new
        // MainActivity.
        return startTab(main(), R.id.main_tabhost, MainActivity.TAB_KITCHEN, KitchenHomeActivity.class);
    }

    /** Opens kitchen management from home and waits for the kitchen info. */
    private static KitchenManagerActivity manager() {
        KitchenHomeActivity home = home();
        home.findViewById(R.id.kitchen_manager).performClick();
        final KitchenManagerActivity manager = followStarted(home, KitchenManagerActivity.class);
        // The finished label stays empty until the kitchen info arrives.
        waitFor("kitchen info", () -> !text(manager, R.id.textview_kitchen_user_info_finished).isEmpty());
        return manager;
    }

    /** The chef's store as the stand-in holds it. */
    private static JsonObject store() {
        // Serialising the whole state with Gson and taking chefs[0] gives a detached JSON tree, so
        // the call has to be repeated to see later changes.
        return new Gson().toJsonTree(sServer.state()).getAsJsonObject().getAsJsonArray("chefs").get(0)
                .getAsJsonObject().getAsJsonObject("store");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void overviewShowsTheKitchen() {
        // Clearing the cached name shows that the manager writes the server's kitchen name back
        // into Preference.
        Preference.setKitchenName("");
        KitchenManagerActivity manager = manager();
        assertEquals("王师傅私厨", text(manager, R.id.textview_kitchen_name));
        assertEquals("王师傅私厨", Preference.getKitchenName());
        assertEquals("已完成", text(manager, R.id.textview_kitchen_user_info_finished));
        assertEquals("已完成", text(manager, R.id.textview_kitchen_story_finish));
    }

    @Test
    public void publishTheKitchenStory() {
        KitchenManagerActivity manager = manager();
        manager.findViewById(R.id.view_manager_card_kitchen_story).performClick();
        KitchenStoryActivity story = followStarted(manager, KitchenStoryActivity.class);
        EditText edit = (EditText) story.findViewById(R.id.edittext_kitchen_story);
        // The hint shows the stored story, which is how the second half of the test checks that
        // the new story was saved.
        assertEquals("家常川菜，用心做好每一道菜。", edit.getHint().toString());
        story.findViewById(R.id.textview_kitchen_story_release).performClick();
        // Checked without waiting, because the empty-content refusal toasts on the click itself.
        assertEquals("请填写发布内容", latestToast());
        edit.setText("草稿");
        story.findViewById(R.id.imageview_kitchen_story_delete).performClick();
        assertEquals("", edit.getText().toString());
        // The delete icon empties the field, and the counter goes back to the full 50.
        assertEquals("还可以输入50字", text(story, R.id.textview_edit_limit));
        edit.setText("只用当季食材");
        // 只用当季食材 has 6 characters, and 50 − 6 = 44.
        assertEquals("还可以输入44字", text(story, R.id.textview_edit_limit));
        story.findViewById(R.id.textview_kitchen_story_release).performClick();
        waitFor("story published", () -> "发布成功".equals(latestToast()));
        assertTrue(story.isFinishing());
        // the next read shows the new story
        manager = manager();
        manager.findViewById(R.id.view_manager_card_kitchen_story).performClick();
        story = followStarted(manager, KitchenStoryActivity.class);
        assertEquals("只用当季食材", ((EditText) story.findViewById(R.id.edittext_kitchen_story)).getHint().toString());
    }

    @Test
    public void publishAKitchenNoticeWithTags() {
        KitchenHomeActivity home = home();
        home.findViewById(R.id.kitchen_notice).performClick();
        KitchenNoticeActivity notice = followStarted(home, KitchenNoticeActivity.class);
        notice.findViewById(R.id.textview_kitchen_notice_release).performClick();
        assertEquals("请输入公告内容", latestToast());
        ViewGroup tags = (ViewGroup) notice.findViewById(R.id.tagviewgroup_notice);
        assertEquals(2, tags.getChildCount());
        type(notice, R.id.edittext_kitchen_notice, "今日");
        tags.getChildAt(0).performClick();
        // Tapping the tag replaces the typed 今日 with the tag text instead of appending to it;
        // appending would make the text begin 今日今日.
        assertEquals("今日上新菜品啦,快来尝尝鲜吧", text(notice, R.id.edittext_kitchen_notice));
        // The notice has 14 characters, counting the comma, and 50 − 14 = 36.
        assertEquals("还可以输入36字", text(notice, R.id.textview_notice_edit_limit));
        notice.findViewById(R.id.textview_kitchen_notice_release).performClick();
        waitFor("notice published", () -> "发布成功".equals(latestToast()));
        assertTrue(notice.isFinishing());
        assertEquals("今日上新菜品啦,快来尝尝鲜吧", store().get("announcement").getAsString());
    }

    private static KitchenBusinessTimeSettingActivity businessTime(KitchenManagerActivity manager) {
        manager.findViewById(R.id.view_manager_card_business_time).performClick();
        return followStarted(manager, KitchenBusinessTimeSettingActivity.class);
    }

    /** Drags a wheel by whole items (negative: to later times), slowly so that it does not fling. */
    private static void drag(Activity activity, int wheelId, int items) {
        View wheel = activity.findViewById(wheelId);
        // One item is taken to be 40 dp tall, so the step turns that into pixels using the screen
        // density.
        float step = 40 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // The move and the lift are spread over two seconds of event time so the velocity stays
        // low and the wheel settles on the dragged item instead of flinging.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 200 + items * step, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 200 + items * step, 0));
    }

    /** The time a wheel shows at its centre. */
    private static String wheel(Activity activity, int wheelId) throws Exception {
        AbstractWheelPicker picker = (AbstractWheelPicker) activity.findViewById(wheelId);
        Field index = AbstractWheelPicker.class.getDeclaredField("mItemIndex");
        index.setAccessible(true);
        // mItemIndex is private, so reflection reads it, and it is then used as an index into the
        // picker's data list.
        return picker.getData().get(index.getInt(picker));
    }

    private static String days(Activity activity) {
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.layout_business_time_day);
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Gives one digit per child in layout order, 1 when selected; setBusinessHoursAndDays
            // shows that the first child is Sunday.
            days.append(row.getChildAt(i).isSelected() ? "1" : "0");
        }
        return days.toString();
    }

    private static void save(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.layout_business_time_day).getParent();
        // Relies on the save control being the last child of the layout that holds the day row.
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    @Test
    public void setBusinessHoursAndDays() throws Exception {
        KitchenManagerActivity manager = manager();
        KitchenBusinessTimeSettingActivity hours = businessTime(manager);
        // The seeded days are every day except Sunday.
        assertEquals("0111111", days(hours));
        assertEquals("10:00", wheel(hours, R.id.wheelview_business_start_time));
        assertEquals("20:00", wheel(hours, R.id.wheelview_business_end_time));
        hours.findViewById(R.id.textview_business_time_sunday).performClick();
        hours.findViewById(R.id.textview_business_time_monday).performClick();
        // At 30 minutes an item, three items move the start from 10:00 to 08:30, and −2 moves the
        // end from 20:00 to 21:00.
        drag(hours, R.id.wheelview_business_start_time, 3);
        drag(hours, R.id.wheelview_business_end_time, -2);
        save(hours);
        waitFor("hours saved", () -> "营业时间修改成功".equals(latestToast()));
        assertTrue(hours.isFinishing());
        // the next read shows the new hours
        hours = businessTime(manager());
        // Turning Sunday on and Monday off changed 0111111 into 1011111.
        assertEquals("1011111", days(hours));
        assertEquals("08:30", wheel(hours, R.id.wheelview_business_start_time));
        assertEquals("21:00", wheel(hours, R.id.wheelview_business_end_time));
    }

    @Test
    public void businessHoursChecks() throws Exception {
        KitchenBusinessTimeSettingActivity hours = businessTime(manager());
        // Twenty half-hour items later puts the start at or past the 20:00 end, which the save
        // refuses.
        drag(hours, R.id.wheelview_business_start_time, -20);
        save(hours);
        assertEquals("开始时间不能超过结束时间", latestToast());
        assertFalse(hours.isFinishing());
        // Dragging back restores a valid start before the next checks.
        drag(hours, R.id.wheelview_business_start_time, 20);
        // save while a wheel is still being dragged: ignored
        View wheel = hours.findViewById(R.id.wheelview_business_end_time);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 205, 0));
        int toasts = ShadowToast.shownToastCount();
        save(hours);
        waitForRequests();
        // waitForRequests lets any request the save might have sent finish first, so an unchanged
        // toast count and an unfinished screen mean the save did nothing.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(hours.isFinishing());
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 205, 0));
        // Sunday is already off, so turning off Monday to Saturday leaves no day selected.
        for (int id : new int[]{R.id.textview_business_time_monday, R.id.textview_business_time_tuesday,
                R.id.textview_business_time_wednesday, R.id.textview_business_time_thursday,
                R.id.textview_business_time_friday, R.id.textview_business_time_saturday}) {
            hours.findViewById(id).performClick();
        }
        save(hours);
        assertEquals("没有选择服务日,是否需要关店?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.aaron_dialog_message)).getText().toString());
        // Declining closes the dialog and leaves openStatus at 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.aaron_dialog_negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, store().get("openStatus").getAsInt());
        save(hours);
        // Confirming saves the empty week and sets openStatus to 1, which the wait below treats as
        // closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.aaron_dialog_positive).performClick();
        waitFor("hours saved", () -> "营业时间修改成功".equals(latestToast()));
        waitFor("kitchen closed", () -> store().get("openStatus").getAsInt() == 1);
        assertEquals("0000000", days(businessTime(manager())));
    }

    private static KitchenEditActivity edit(KitchenManagerActivity manager) {
        manager.findViewById(R.id.view_edit_kitchen).performClick();
        final KitchenEditActivity edit = followStarted(manager, KitchenEditActivity.class);
        // The name field stays empty until the kitchen info arrives.
        waitFor("kitchen info", () -> !text(edit, R.id.edit_kitchen_name).isEmpty());
        return edit;
    }

    @Test
    public void editKitchenNameAndPhotos() throws Exception {
        final KitchenManagerActivity manager = manager();
        final KitchenEditActivity edit = edit(manager);
        assertEquals("上海 徐汇区", text(edit, R.id.select_city_area));
        assertEquals("漕溪北路88号", text(edit, R.id.edit_kitchen_address));
        // In management mode the address field is shown but cannot be edited.
        assertFalse(edit.findViewById(R.id.edit_kitchen_address).isEnabled());
        View first = edit.findViewById(R.id.cell_view_first);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cell_view_second).findViewById(R.id.imageview_kitchen_edit_delete).getVisibility());
        // Deleting the first photo moves the remaining one forward, so the second cell becomes the
        // empty slot with no delete icon.
        first.findViewById(R.id.imageview_kitchen_edit_delete).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.cell_view_second).findViewById(R.id.imageview_kitchen_edit_delete).getVisibility());
        // a new photo from the camera
        edit.findViewById(R.id.cell_view_second).findViewById(R.id.imageview_kitchen_edit_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_one).performClick();
        // The camera intent is captured rather than run, and its EXTRA_OUTPUT URI names the file
        // the screen will read.
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream photo = new FileOutputStream(output.getPath());
        // The test writes a 60×40 JPEG to that path before reporting success.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        photo.close();
        // Delivering RESULT_OK makes the screen load that file into the second cell.
        Shadows.shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cell_view_second).findViewById(R.id.imageview_kitchen_edit_delete).getVisibility());
        type(edit, R.id.edit_kitchen_name, "王师傅的小厨房");
        edit.findViewById(R.id.submit_button).performClick();
        waitFor("kitchen updated", () -> edit.isFinishing());
        // After the edit screen finishes, the manager reloads and shows the new name.
        waitFor("management reloaded", () -> "王师傅的小厨房".equals(text(manager, R.id.textview_kitchen_name)));
        JsonObject store = store();
        assertEquals("王师傅的小厨房", store.get("storeName").getAsString());
        assertEquals("漕溪北路88号", store.get("address").getAsString());
        // One kept photo plus the new one give 2 URLs, and the address is unchanged.
        assertEquals(2, store.getAsJsonArray("storeUrl").size());
        assertEquals("王师傅的小厨房", Preference.getKitchenName());
    }

    @Test
    public void kitchenNameOverTenCharactersIsRefused() {
        final KitchenEditActivity edit = edit(manager());
        // This name has 11 characters, one over the 10-character limit.
        type(edit, R.id.edit_kitchen_name, "王师傅的私房小厨房欢迎");
        edit.findViewById(R.id.submit_button).performClick();
        waitFor("refusal", () -> "厨房名称长度不能超过10个字".equals(latestToast()));
        // The refusal closes the loading dialog and saves nothing, so the name and both photos
        // stay as they were.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        assertEquals("王师傅私厨", store().get("storeName").getAsString());
        assertEquals(2, store().getAsJsonArray("storeUrl").size());
        // a lost login: the update is refused and the login screen opens
        Preference.setToken("token-of-an-old-login");
        type(edit, R.id.edit_kitchen_name, "王师傅的小厨房");
        edit.findViewById(R.id.submit_button).performClick();
        waitFor("login", () -> "登录已失效，请重新登录".equals(latestToast()));
        // The login screen is started while the edit screen stays open.
        followStarted(edit, LoginActivity.class);
        assertFalse(edit.isFinishing());
        assertEquals("王师傅私厨", store().get("storeName").getAsString());
    }

    private static KitchenDistributionTypeActivity deliveryTypes(KitchenManagerActivity manager) {
        manager.findViewById(R.id.view_manager_card_distribution_type).performClick();
        return followStarted(manager, KitchenDistributionTypeActivity.class);
    }

    /** The delivery type rows as shown: name, and "+" for on or "-" for off. */
    private static String rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview_distribution_type);
        StringBuilder rows = new StringBuilder();
        // Only laid-out children are read, starting after any header views, so the list must
        // already be laid out; reading views rather than the adapter checks the switch states as
        // shown.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.textview_distribution_type)).getText())
                    .append(((CompoundButton) row.findViewById(R.id.switchbutton_distribution_type)).isChecked() ? "+" : "-")
                    .append(";");
        }
        return rows.toString();
    }

    private static void toggle(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.listview_distribution_type);
        list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.switchbutton_distribution_type).performClick();
    }

    @Test
    public void switchDeliveryTypes() throws Exception {
        KitchenManagerActivity manager = manager();
        // the config is not cached yet: the screen fetches it and fills in when it arrives
        setStatic(CookVerifyUtils.class, "sBaseConfigResult", null);
        final KitchenDistributionTypeActivity first = deliveryTypes(manager);
        waitFor("config", () -> !rows(first).isEmpty());
        KitchenDistributionTypeActivity types = first;
        assertEquals("自行配送+;达达配送+;品质配送-;", rows(types));
        // Filling in the switches from the config must not send change requests, which would show
        // a toast.
        assertNull("opening the screen changes nothing", latestToast());
        // Row index matches type id here: turning on row 2 adds 2 to deliveryType, and turning off
        // row 1 removes 1.
        toggle(types, 2);
        waitFor("type 2 on", () -> "修改成功".equals(latestToast()));
        assertEquals("[0,1,2]", store().get("deliveryType").toString());
        // Both changes answer with the same toast, so it is reset before the second change.
        ShadowToast.reset();
        toggle(types, 1);
        waitFor("type 1 off", () -> "修改成功".equals(latestToast()));
        assertEquals("[0,2]", store().get("deliveryType").toString());
        // the next read shows the change
        types = deliveryTypes(manager());
        // Idling the main looper lets the new list lay out its rows before rows() reads the
        // children.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("自行配送+;达达配送-;品质配送+;", rows(types));
    }

    @Test
    public void rejectedDeliveryTypeChangeIsNotShownAsSuccess() {
        KitchenDistributionTypeActivity types = deliveryTypes(manager());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With an invalid token the change is refused: no success toast, the stored types stay
        // [0,1], and the login screen opens.
        Preference.setToken("expired");
        toggle(types, 2);
        waitFor("refusal", () -> "修改失败".equals(latestToast()));
        assertEquals("[0,1]", store().get("deliveryType").toString());
        followStarted(types, LoginActivity.class);
    }
}
