/*
 * Tests MyActivity, the My tab, against a test server. openMy logs the seeded chef in, builds
 * MainActivity, takes the My tab's intent from its TabHost, and builds MyActivity with
 * MainActivity as its parent, returning once the profile is bound. Each test then clicks views,
 * waits with waitFor for server round trips, and checks stored Preference values, toasts, started
 * activities and the server's recorded state. pickPhoto, writeJpeg and download act out the avatar
 * dialog, produce real image files, and fetch an uploaded avatar back over its URL.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.aaron.android.codelibrary.http.RequestCallback;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.verify.ICookRequestCode;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.MyInfoResult;
import com.android.chushi.personal.storage.Preference;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The My tab of MainActivity. */
public class MyActivityTest extends AppTestBase {

    /** Logs in, opens MainActivity and its My tab as a child of it, and waits for my/index. */
    static MyActivity openMy() {
        loginSeededChef();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(R.id.main_tabhost);
        // The spec's content intent is the one the TabHost would start for the My tab, so the test
        // builds MyActivity with the same component and extras MainActivity put there.
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(tabHost).getSpecByTag(MainActivity.TAB_MY)).getContentAsIntent();
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class, intent);
        // The parent is set before setup() runs the lifecycle, so getParent() already returns
        // main; logsOut later relies on that parent to check it finishes.
        Shadows.shadowOf(controller.get()).setParent(main);
        final MyActivity my = controller.setup().get();
        // chef_type gets text only once the my/index response is bound, so the assertions that
        // follow never read empty views.
        waitFor("my/index", () -> text(my, R.id.chef_type).length() > 0);
        return my;
    }

    @Test
    public void showsProfile() {
        MyActivity my = openMy();
        assertEquals("王建国", text(my, R.id.chef_name));
        assertEquals("私厨", text(my, R.id.chef_type));
        assertEquals(4.5f, ((RatingBar) my.findViewById(R.id.my_rating)).getRating(), 0.01f);
        assertEquals("1张", text(my, R.id.bank_card_number));
        assertEquals("设置支付密码", text(my.findViewById(R.id.layout_set_password), R.id.my_item_left_title));
        assertEquals("王师傅私厨", text(my, R.id.aaron_title_bar_title));
        // Only the path suffix is compared, so the check does not depend on the scheme or host of
        // the avatar URL.
        assertTrue(Preference.getUserIconUrl().endsWith("/files/seed-chef-1.jpg"));
    }

    /** Camera, then gallery; each upload becomes the avatar that my/index shows. */
    @Test
    public void changesAvatarByCameraAndGallery() throws Exception {
        MyActivity my = openMy();
        // The first URL is kept so that waitFor can tell when the camera upload has replaced it.
        String seeded = Preference.getUserIconUrl();
        Intent capture = pickPhoto(my, R.id.dialog_text_one);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written at the path the screen put in EXTRA_OUTPUT before the result
        // arrives, as a camera app would, so the file exists when the screen handles RESULT_OK.
        writeJpeg(new File(output.getPath()));
        // The data intent is null because a capture with EXTRA_OUTPUT returns its photo through
        // that file, not through the result.
        Shadows.shadowOf(my).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor("camera avatar", () -> !seeded.equals(Preference.getUserIconUrl()));
        String fromCamera = Preference.getUserIconUrl();
        // After an upload the loading avatar view is the visible one; pickPhoto checks visibility
        // to decide which view to tap next time.
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_head_image_load).getVisibility());
        assertTrue(download(fromCamera).length > 0);

        Intent chooser = pickPhoto(my, R.id.dialog_text_second);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        // The URI and cursor make the gallery result resolvable: a query on this content URI
        // returns one row whose DATA column is the absolute path of picked.jpg.
        Uri content = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picked.getAbsolutePath()}});
        Shadows.shadowOf(my.getContentResolver()).setCursor(content, cursor);
        Shadows.shadowOf(my).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
        // Comparing against the camera URL rather than the first one means the gallery upload must
        // produce yet another URL.
        waitFor("gallery avatar", () -> !fromCamera.equals(Preference.getUserIconUrl()));
        assertTrue(download(Preference.getUserIconUrl()).length > 0);
    }

    /** The switch stores the choice, and the screen shows the stored choice when opened again. */
    @Test
    public void voiceReminderSwitch() {
        SwitchButton remind = (SwitchButton) openMy().findViewById(R.id.switchbutton_new_order_remind);
        assertTrue(remind.isChecked());
        remind.performClick();
        // Idling the main looper for one second runs any tasks posted by the click, including ones
        // delayed up to that second, before the stored value is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!Preference.getNewOrderVoiceRemind());
        // A new instance, built without a parent, has to read the stored choice, so an unchecked
        // switch here shows the state comes from Preference and not from the first screen.
        MyActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertTrue(!((SwitchButton) again.findViewById(R.id.switchbutton_new_order_remind)).isChecked());
        ((SwitchButton) again.findViewById(R.id.switchbutton_new_order_remind)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Preference.getNewOrderVoiceRemind());
    }

    /** Confirm "退出": the stand-in drops the token, the app forgets the account and opens login. */
    @Test
    public void logsOut() {
        MyActivity my = openMy();
        // The token is saved before logout so the API can be called with it afterwards to see
        // whether the server still accepts it.
        String token = Preference.getToken();
        TextView menu = (TextView) my.findViewById(R.id.aaron_title_bar_menu);
        assertEquals("退出", menu.getText().toString());
        menu.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出吗？", text(dialog.findViewById(android.R.id.content), R.id.aaron_dialog_message));
        dialog.findViewById(R.id.aaron_dialog_positive).performClick();
        // Logout needs a server round trip; isLogin turning false marks its end.
        waitFor("logout", () -> !Preference.isLogin());
        assertEquals("退出成功", latestToast());
        // The concatenation equals the empty string only if nickname, phone and icon URL are all
        // empty; a null would print as "null" and fail.
        assertEquals("", Preference.getNickName() + Preference.getPhone() + Preference.getUserIconUrl());
        followStarted(my, LoginActivity.class);
        // Logging out also finishes MainActivity, the parent set in openMy.
        assertTrue(my.getParent().isFinishing());
        final MyInfoResult[] old = new MyInfoResult[1];
        // The API is called directly with the old token; the anonymous callback stores the result
        // in a one-element array because the waitFor lambda can only read effectively final
        // locals.
        CookApi.getMyInfo(token, new RequestCallback<MyInfoResult>() {
            @Override
            public void onSuccess(MyInfoResult result) {
                old[0] = result;
            }
        });
        waitFor("old token", () -> old[0] != null);
        // The server answers the old token with LOGIN_TOKEN_INVALID, so the logout ended the
        // session on the server as well as in the app.
        assertEquals(ICookRequestCode.LOGIN_TOKEN_INVALID, old[0].getCode());
        // logged out, the same menu reads "登录" and opens the login screen
        assertEquals("登录", menu.getText().toString());
        // The same TextView instance is clicked again; its label and action now follow the
        // logged-out state.
        menu.performClick();
        followStarted(my, LoginActivity.class);
    }

    /** My opens the feedback screen; blank text is refused, typed text reaches the stand-in. */
    @Test
    public void sendsFeedback() {
        MyActivity my = openMy();
        my.findViewById(R.id.layout_feedback).performClick();
        FeedBackActivity feedBack = followStarted(my, FeedBackActivity.class);
        assertEquals("意见反馈", text(feedBack, R.id.aaron_title_bar_title));
        EditText content = (EditText) feedBack.findViewById(R.id.edittext_feed_back);
        // Whitespace-only text counts as blank: the toast appears at once, with no waitFor,
        // because no request is sent.
        content.setText("  ");
        feedBack.findViewById(R.id.textview_feed_back_submit).performClick();
        assertEquals("请输入反馈内容", latestToast());
        content.setText("希望增加预约功能");
        feedBack.findViewById(R.id.textview_feed_back_submit).performClick();
        waitFor("feed-back", feedBack::isFinishing);
        assertEquals("提交成功，感谢您的反馈", latestToast());
        // The server recorded exactly one entry, so the blank attempt never reached it.
        assertEquals(Arrays.asList("希望增加预约功能"), sServer.state().feedbackReceived());
    }

    /** My opens About, which shows the version. */
    @Test
    public void showsAbout() {
        MyActivity my = openMy();
        my.findViewById(R.id.layout_about_us).performClick();
        AboutActivity about = followStarted(my, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.aaron_title_bar_title));
        assertEquals("V 1.0.0", text(about, R.id.textview_about_version));
    }

    /** Taps the avatar and one of the dialog's choices; the intent the screen started for a result. */
    private static Intent pickPhoto(MyActivity my, int choice) {
        // The tap target is whichever avatar view is visible: the image before any upload, the
        // loading view after one, as left by the camera step.
        my.findViewById(my.findViewById(R.id.my_head_image).getVisibility() == View.VISIBLE
                ? R.id.my_head_image : R.id.my_head_image_load).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first choice's text is checked whatever choice is then tapped, to confirm the latest
        // dialog is the photo dialog.
        assertEquals("拍照", text(dialog.findViewById(android.R.id.content), R.id.dialog_text_one));
        dialog.findViewById(choice).performClick();
        assertTrue(!dialog.isShowing());
        // getNextStartedActivityForResult consumes the recorded request; its intent is returned so
        // the test can hand the result back with receiveResult.
        return Shadows.shadowOf(my).getNextStartedActivityForResult().intent;
    }

    /**
     * Produces a valid 800×600 JPEG that is all black, since no pixel is set; the file's directory
     * must already exist because nothing creates it here.
     */
    private static void writeJpeg(File file) throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
    }

    /**
     * Reads the whole response into memory; the loop stops when read returns -1 at end of stream,
     * so an empty body yields a zero-length array.
     */
    private static byte[] download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
