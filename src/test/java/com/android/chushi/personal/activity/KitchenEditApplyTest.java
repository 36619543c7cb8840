/*
 * Drives the kitchen screen of the application flow under Robolectric. open() loads the config,
 * sets the register phone, starts ApplyBecomePrivateCookActivity and follows its kitchen row into
 * KitchenEditActivity, and each test then fills or changes fields through the views. Results are
 * checked in three places: the toasts, whether the screen finishes, and the applicant's store as
 * KitchenPersonalInfoTest.applicant reads it back from the server. mApply is kept for the whole
 * test so the application screen can be paused and resumed to re-read the kitchen state after a
 * save.
 */
package com.android.chushi.personal.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.data.Store;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The applicant fills in the kitchen (KitchenEditActivity in its application mode). */
public class KitchenEditApplyTest extends AppTestBase {

    /**
     * Kept after open() so a test can pause and resume the application screen and see its kitchen
     * state loaded again.
     */
    private ActivityController<ApplyBecomePrivateCookActivity> mApply;

    private KitchenEditActivity open(String phone) {
        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        // The config has to be loaded before any screen opens, so the test waits until
        // sBaseConfigResult is set.
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        Preference.setRegisterPhone(phone);
        mApply = Robolectric.buildActivity(ApplyBecomePrivateCookActivity.class).setup();
        ApplyBecomePrivateCookActivity apply = mApply.get();
        // The status text stays empty until the application status arrives, so the kitchen row is
        // clicked only after that answer is on screen.
        waitFor("status", () -> ((TextView) apply.findViewById(R.id.edit_kitchen_state)).length() > 0);
        apply.findViewById(R.id.layout_edit_kitchen_info).performClick();
        return followStarted(apply, KitchenEditActivity.class);
    }

    /**
     * Takes wheel positions, not ids: in fillsKitchenInfoWithPhotos, city 1 and district 1 show
     * 北京海淀区 and are saved as city id 2 and district id 202.
     */
    private static void pickArea(KitchenEditActivity a, int city, int district) {
        a.findViewById(R.id.select_city_area).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.select_city_wheelview)).setCurrentItem(city);
        ((WheelView) wheels.findViewById(R.id.select_area_wheelview)).setCurrentItem(district);
        // Confirming copies the wheels' current items into the area field.
        wheels.findViewById(R.id.select_area_dialog_confirm).performClick();
    }

    private static View cell(KitchenEditActivity a, int cellId, int viewId) {
        return a.findViewById(cellId).findViewById(viewId);
    }

    /**
     * Used for refused submits, where the expected toast alone is not enough: the loading dialog
     * must also be closed and the screen must stay open.
     */
    private static void submitExpecting(KitchenEditActivity a, String toast) {
        a.findViewById(R.id.submit_button).performClick();
        waitFor(toast, () -> toast.equals(latestToast()));
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    private static void submitted(String phone) {
        // A one-element array lets the callback set a flag that the waitFor lambda can read, since
        // both need an effectively final reference.
        final boolean[] sent = new boolean[1];
        // Calls the audit submission directly, so the phone's application goes under review
        // without going through the UI.
        CookApi.submitAudit(phone, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                sent[0] = result.isSuccess();
            }
        });
        waitFor("submitted", () -> sent[0]);
    }

    private static byte[] download(String url) throws Exception {
        // Try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void fillsKitchenInfoWithPhotos() {
        KitchenEditActivity a = open("13900000001");
        assertEquals("编辑厨房", a.getTitle().toString());
        ((EditText) a.findViewById(R.id.edit_kitchen_name)).setText("小张私厨");
        pickArea(a, 1, 1);
        assertEquals("北京海淀区", text(a, R.id.select_city_area));
        ((EditText) a.findViewById(R.id.edit_kitchen_address)).setText("中关村大街1号");
        // The first photo comes from the camera (the dialog's first entry) and the second from the
        // gallery (its second entry).
        cell(a, R.id.cell_view_first, R.id.imageview_kitchen_edit_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_one).performClick();
        Photos.takePhoto(a);
        cell(a, R.id.cell_view_second, R.id.imageview_kitchen_edit_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_second).performClick();
        Photos.pickFromGallery(a);
        // Two cells are filled: the second shows its delete icon, while the third, still empty,
        // does not.
        assertEquals(View.VISIBLE, cell(a, R.id.cell_view_second, R.id.imageview_kitchen_edit_delete).getVisibility());
        assertEquals(View.GONE, cell(a, R.id.cell_view_third, R.id.imageview_kitchen_edit_delete).getVisibility());

        a.findViewById(R.id.submit_button).performClick();
        waitFor("saved", () -> a.isFinishing());
        Store store = KitchenPersonalInfoTest.applicant("13900000001").getStore();
        assertEquals("小张私厨", store.getStoreName());
        assertEquals("2", store.getCityId());
        assertEquals("202", store.getDistrictId());
        assertEquals("中关村大街1号", store.getAddress());
        // storeUrl holds one URL per photo, so the two cells give 2.
        assertEquals(2, store.getStoreUrl().size());
        assertEquals(0, store.getStoreClear());

        // Pausing and resuming makes the application screen read its status again, and it now
        // marks the kitchen as filled.
        mApply.pause().resume();
        waitFor("kitchen filled", () -> "已填写".equals(((TextView) mApply.get().findViewById(R.id.edit_kitchen_state)).getText().toString()));
    }

    @Test
    public void inputChecks() {
        KitchenEditActivity a = open("13900000001");
        ((EditText) a.findViewById(R.id.edit_kitchen_name)).setText("小张私厨");
        submitExpecting(a, "请选择城市区域");
        // the wheels open on the middle city and its middle district
        a.findViewById(R.id.select_city_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_area_dialog_confirm).performClick();
        assertEquals("北京海淀区", text(a, R.id.select_city_area));
        ((EditText) a.findViewById(R.id.edit_kitchen_name)).setText("一二三四五六七八九十百");
        // The name has 11 characters, one over the 10-character limit, so the submit is refused.
        submitExpecting(a, "厨房名称长度不能超过10个字");
        // Neither refused submit saved the kitchen: storeClear reads 1 here, not the 0 a saved
        // kitchen gets in fillsKitchenInfoWithPhotos.
        assertEquals(1, KitchenPersonalInfoTest.applicant("13900000001").getStore().getStoreClear());
    }

    @Test
    public void refusedUnderReviewThenKeepsSavedPhoto() throws Exception {
        // This phone already has a kitchen on record, so the fields open prefilled and the first
        // photo cell shows its delete icon.
        KitchenEditActivity a = open("13900000003");
        assertEquals("李家小厨", text(a, R.id.edit_kitchen_name));
        assertEquals("上海 静安区", text(a, R.id.select_city_area));
        assertEquals(View.VISIBLE, cell(a, R.id.cell_view_first, R.id.imageview_kitchen_edit_delete).getVisibility());
        // Kept so its bytes can be compared with the photo saved after the later edit.
        String savedPhoto = KitchenPersonalInfoTest.applicant("13900000003").getStore().getStoreUrl().get(0);

        // With the application under review, the edit is refused and the stored name stays 李家小厨.
        submitted("13900000003");
        ((EditText) a.findViewById(R.id.edit_kitchen_name)).setText("李家厨房");
        submitExpecting(a, "申请正在审核中，不能修改");
        assertEquals("李家小厨", KitchenPersonalInfoTest.applicant("13900000003").getStore().getStoreName());

        // Once the server rejects the application, the same screen, left unchanged, is allowed to
        // save.
        sServer.state().rejectApplication("13900000003", "厨房名称不当");
        a.findViewById(R.id.submit_button).performClick();
        waitFor("saved", () -> a.isFinishing());
        Store store = KitchenPersonalInfoTest.applicant("13900000003").getStore();
        assertEquals("李家厨房", store.getStoreName());
        assertEquals(1, store.getStoreUrl().size());
        // The single photo was left untouched, so the newly saved URL must serve the same bytes as
        // the original, even if the URL itself differs.
        assertTrue(Arrays.equals(download(savedPhoto), download(store.getStoreUrl().get(0))));
    }
}
