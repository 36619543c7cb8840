/*
 * Drives the chef personal-info screen under Robolectric along two routes: from the private-cook
 * application screen for a registered phone, and from the kitchen manager for a logged-in chef.
 * Each test fills or edits the form, submits, and waits for the screen to finish with the save
 * toast. It then reads the stored chef back through CookApi and compares it field by field, so the
 * asserts check what the backend kept rather than what the form showed. The applicant helper is
 * package-private and static, so other tests in this package can call it.
 */
package com.android.chushi.personal.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult.ApplyBecomePrivateCookData;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.result.KitchenInfoResult.KitchenInfoData.KitchenInfo.ChefInfoData;
import com.android.chushi.personal.http.result.data.Chef;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The applicant, or the logged-in chef, fills in the chef's personal info (with two photos). */
public class KitchenPersonalInfoTest extends AppTestBase {

    /**
     * Blocks until the application-state request answers for phone and returns its data. The
     * one-slot array exists because the anonymous callback and the waitFor lambda can only capture
     * effectively final locals. Only onSuccess is overridden, so a failed request leaves data[0]
     * null and this wait's condition never turns true.
     */
    static ApplyBecomePrivateCookData applicant(String phone) {
        final ApplyBecomePrivateCookData[] data = new ApplyBecomePrivateCookData[1];
        CookApi.applyBecomePrivateCook(phone, new RequestCallback<ApplyBecomePrivateCookResult>() {
            @Override
            public void onSuccess(ApplyBecomePrivateCookResult result) {
                data[0] = result.getData();
            }
        });
        // data[0] stays null until onSuccess has run, so a non-null value means the answer has
        // arrived.
        waitFor("apply check", () -> data[0] != null);
        return data[0];
    }

    @Test
    public void fillsPersonalInfo() {
        // The application screen takes its phone from this preference; the same number is passed
        // to applicant below to read the saved chef back.
        Preference.setRegisterPhone("13900000001");
        ActivityController<ApplyBecomePrivateCookActivity> c = Robolectric.buildActivity(ApplyBecomePrivateCookActivity.class).setup();
        ApplyBecomePrivateCookActivity apply = c.get();
        // Waiting for the state text makes sure the application data has loaded before the
        // person-info row is clicked.
        waitFor("status", () -> ((TextView) apply.findViewById(R.id.edit_kitchen_state)).length() > 0);
        apply.findViewById(R.id.layout_edit_person_info).performClick();
        KitchenPersonalInfoActivity a = followStarted(apply, KitchenPersonalInfoActivity.class);

        ((EditText) a.findViewById(R.id.edittext_person_info_name)).setText("张小厨");
        a.findViewById(R.id.textview_person_info_gender).performClick();
        // The gender dialog's second option; the assert below pins it to "女".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_second).performClick();
        assertEquals("女", ((TextView) a.findViewById(R.id.textview_person_info_gender)).getText().toString());
        a.findViewById(R.id.textview_person_info_hometown).performClick();
        // The hometown dialog holds the city and area wheels; setting positions 4 and 1 before
        // confirming is checked twice below, as the shown text "河北 唐山" and as the stored ids "5"
        // and "502".
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.select_city_wheelview)).setCurrentItem(4);
        ((WheelView) wheels.findViewById(R.id.select_area_wheelview)).setCurrentItem(1);
        wheels.findViewById(R.id.select_area_dialog_confirm).performClick();
        assertEquals("河北 唐山", ((TextView) a.findViewById(R.id.textview_person_info_hometown)).getText().toString());
        ((EditText) a.findViewById(R.id.edittext_person_info_working_seniority)).setText("8");
        a.findViewById(R.id.imageview_person_info_id_card).performClick();
        // The ID-card photo goes through the dialog's first option and takePhoto, the health photo
        // through the second option and a gallery pick, so both photo paths feed one submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_one).performClick();
        Photos.takePhoto(a);
        a.findViewById(R.id.imageview_person_info_health).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_second).performClick();
        Photos.pickFromGallery(a);

        a.findViewById(R.id.textview_person_info_submit).performClick();
        // The activity finishing is the signal that the save round trip has ended.
        waitFor("saved", () -> a.isFinishing());
        assertEquals("保存成功", latestToast());
        Chef chef = applicant("13900000001").getChef();
        assertEquals("张小厨", chef.getName());
        assertEquals("女", chef.getGender());
        assertEquals("5", chef.getIProvinceId());
        assertEquals("502", chef.getICityId());
        assertEquals("8", chef.getWorkingSeniority());
        // Only non-emptiness is checked, since the stored upload URLs are not fixed values.
        assertFalse(chef.getIdCardUrl().isEmpty());
        assertFalse(chef.getHealthUrl().isEmpty());

        // Pausing and resuming the application screen runs its resume path again, after which its
        // person-info state text must read "已填写".
        c.pause().resume();
        waitFor("person info filled", () -> "已填写".equals(((TextView) apply.findViewById(R.id.edit_person_state)).getText().toString()));
        assertTrue(apply.findViewById(R.id.layout_welcome_join).isShown());
    }

    @Test
    public void editsLoggedInChefInfo() {
        // Starts as the seeded chef, whose stored name and hometown are asserted below.
        loginSeededChef();
        KitchenManagerActivity manager = Robolectric.buildActivity(KitchenManagerActivity.class).setup().get();
        waitFor("kitchen info", () -> ((TextView) manager.findViewById(R.id.textview_kitchen_name)).length() > 0);
        manager.findViewById(R.id.view_manager_card_user_info).performClick();
        KitchenPersonalInfoActivity a = followStarted(manager, KitchenPersonalInfoActivity.class);
        EditText years = (EditText) a.findViewById(R.id.edittext_person_info_working_seniority);
        // The seniority field filling is the sign that the chef info has loaded; name and hometown
        // are read only after it.
        waitFor("chef info", () -> years.length() > 0);
        assertEquals("王建国", ((EditText) a.findViewById(R.id.edittext_person_info_name)).getText().toString());
        // Here the hometown reads without a space ("四川成都"), unlike "河北 唐山" in the applicant test;
        // both forms are asserted as they are.
        assertEquals("四川成都", ((TextView) a.findViewById(R.id.textview_person_info_hometown)).getText().toString());

        // Only the seniority changes; name and hometown are checked afterwards to show the save
        // kept them.
        years.setText("13");
        a.findViewById(R.id.textview_person_info_submit).performClick();
        waitFor("saved", () -> a.isFinishing());
        assertEquals("保存成功", latestToast());
        // Same one-slot array pattern as applicant: the callback fills info[0], and the wait below
        // ends once it is set.
        final KitchenInfoResult[] info = new KitchenInfoResult[1];
        CookApi.kitchenInfo(new RequestCallback<KitchenInfoResult>() {
            @Override
            public void onSuccess(KitchenInfoResult result) {
                info[0] = result;
            }
        });
        waitFor("kitchen info", () -> info[0] != null);
        // The stored chef sits three levels deep in the kitchen-info result.
        ChefInfoData chef = info[0].getKitchenInfoData().getKitchenInfo().getChefInfo();
        assertEquals("13", chef.getWorkingSeniority());
        assertEquals("王建国", chef.getName());
        assertEquals("四川成都", chef.getHometown());
    }
}
