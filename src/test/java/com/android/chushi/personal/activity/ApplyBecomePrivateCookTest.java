package com.android.chushi.personal.activity;

import android.content.Intent;
import android.view.View;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The application's status, submitting it for review, calling customer service. */
public class ApplyBecomePrivateCookTest extends AppTestBase {

    /** 13900000003 is seeded with chef and kitchen info filled in, not yet submitted (2004). */
    private static final String FILLED = "13900000003";

    private ActivityController<ApplyBecomePrivateCookActivity> open(String phone) {
        // the login screen, where the user came from, has fetched the config
        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        Preference.setRegisterPhone(phone);
        ActivityController<ApplyBecomePrivateCookActivity> c = Robolectric.buildActivity(ApplyBecomePrivateCookActivity.class).setup();
        waitFor("status", () -> text(c.get(), R.id.edit_kitchen_state).length() > 0);
        return c;
    }

    private static boolean shown(ApplyBecomePrivateCookActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Comes back to the screen (onResume checks again) once the status text is cleared. */
    private static void resume(ActivityController<ApplyBecomePrivateCookActivity> c, int waitForLayout) {
        c.pause().resume();
        waitFor("status " + waitForLayout, () -> shown(c.get(), waitForLayout));
    }

    @Test
    public void showsEachStatus() {
        ApplyBecomePrivateCookActivity registered = open("13900000001").get();
        assertTrue(shown(registered, R.id.layout_welcome_join));
        assertEquals("待完善", text(registered, R.id.edit_kitchen_state));
        assertEquals("待完善", text(registered, R.id.edit_person_state));
        assertFalse(registered.findViewById(R.id.send_to_examine_btn).isEnabled());
        assertEquals(View.INVISIBLE, registered.findViewById(R.id.layout_service_call).getVisibility());

        ActivityController<ApplyBecomePrivateCookActivity> c = open(FILLED);
        final boolean[] sent = new boolean[1];
        CookApi.submitAudit(FILLED, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                sent[0] = result.isSuccess();
            }
        });
        waitFor("submitted", () -> sent[0]);
        sServer.state().rejectApplication(FILLED, "健康证照片不清晰");
        resume(c, R.id.layout_examine_fail);
        ApplyBecomePrivateCookActivity a = c.get();
        assertEquals("失败原因：健康证照片不清晰", text(a, R.id.examine_fail_reason));
        assertFalse(shown(a, R.id.layout_welcome_join));
        assertEquals("重新提交", text(a, R.id.send_to_examine_btn));
        assertTrue(a.findViewById(R.id.send_to_examine_btn).isEnabled());

        a.findViewById(R.id.send_to_examine_btn).performClick();
        waitFor("under review", () -> shown(a, R.id.layout_on_examine));
        sServer.state().approveApplication(FILLED);
        c.pause().resume();
        waitFor("approved", () -> a.isFinishing());
        assertEquals("您已审核通过", latestToast());
        followStarted(a, LoginActivity.class);
    }

    @Test
    public void submitsForReview() {
        ApplyBecomePrivateCookActivity a = open(FILLED).get();
        assertEquals("已填写", text(a, R.id.edit_person_state));
        assertEquals("已填写", text(a, R.id.edit_kitchen_state));
        assertTrue(a.findViewById(R.id.send_to_examine_btn).isEnabled());

        a.findViewById(R.id.send_to_examine_btn).performClick();
        waitFor("under review", () -> shown(a, R.id.layout_on_examine));
        assertEquals("提交成功", latestToast());
        assertFalse(shown(a, R.id.layout_welcome_join));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.send_to_examine_btn).getVisibility());
        assertFalse(a.findViewById(R.id.layout_edit_person_info).isEnabled());
        assertFalse(a.findViewById(R.id.layout_edit_kitchen_info).isEnabled());
    }

    /** The stand-in always sends both; an answer of 2004 or 2005 without them shows both to complete. */
    @Test
    public void answerWithoutChefOrStoreShowsToComplete() {
        ApplyBecomePrivateCookActivity a = open(FILLED).get();
        for (int code : new int[]{2004, 2005}) {
            a.updateApplyInfoView(new Gson().fromJson("{\"status\":{\"code\":" + code + "}}",
                    ApplyBecomePrivateCookResult.ApplyBecomePrivateCookData.class));
            assertEquals("待完善", text(a, R.id.edit_person_state));
            assertEquals("待完善", text(a, R.id.edit_kitchen_state));
            assertFalse(a.findViewById(R.id.send_to_examine_btn).isEnabled());
        }
    }

    @Test
    public void callsCustomerService() {
        ApplyBecomePrivateCookActivity a = open(FILLED).get();
        assertEquals("400-820-0000", text(a, R.id.service_phone));
        a.findViewById(R.id.service_phone).performClick();
        Intent dial = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-0000", dial.getDataString());
    }
}
