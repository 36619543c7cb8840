/*
 * Robolectric UI tests of dish management, plus the helpers DishStockTest reuses. Navigation takes
 * the intent recorded by an activity's shadow and builds the target activity with follow. Tab
 * fragments are found by their "dishCategory" argument, each list fragment by the tag
 * "fragmentTag" in its tab's child fragment manager, and rows through the RecyclerView's view
 * holders. Photos are made with ImageIO and handed back through album or camera intents. Results
 * are checked against the fake server via DishState, and the main looper is idled explicitly so
 * queued UI work runs before rows are read.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.DishesManagerActivity.DishType;
import com.android.chushi.personal.fragment.DishManageListViewFragment;
import com.android.chushi.personal.storage.Preference;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.DishState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dish lists by category, adding, editing, deleting, on/off sale and reordering dishes. */
public class DishesTest extends AppTestBase {

    /**
     * Robolectric's LEGACY graphics report windows hidden unless asked, and Fresco loads no image
     * that is hidden; the tests that need the photos shown ask for visible windows.
     */
    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    @Before
    public void logIn() {
        loginSeededChef();
    }

    @After
    public void hideWindows() {
        // Cleared after every test so visible windows do not carry over;
        // editChecksInputAndShowsRefusal relies on the cover never being shown.
        System.clearProperty(WINDOWS_VISIBLE);
    }

    static void showWindows() {
        // Must be set before an activity is built to affect its windows.
        System.setProperty(WINDOWS_VISIBLE, "true");
    }

    /** Dish management as the chef opens it from the kitchen home, every tab loaded. */
    static ActivityController<DishesManagerActivity> openDishes() {
        // setup() takes the home activity through create, start and resume before its button is
        // clicked.
        KitchenHomeActivity home = Robolectric.buildActivity(KitchenHomeActivity.class).setup().get();
        home.findViewById(R.id.dish_manager).performClick();
        ActivityController<DishesManagerActivity> controller = follow(home, DishesManagerActivity.class);
        final DishesManagerActivity dishes = controller.get();
        waitFor("dish lists", () -> list(dishes, DishType.Special).getDishCount() >= 0
                && list(dishes, DishType.Single).getDishCount() >= 0 && list(dishes, DishType.Double).getDishCount() >= 0);
        // Lets queued main-looper work run for 100 ms, so rows are bound before callers read them.
        idle(Duration.ofMillis(100));
        return controller;
    }

    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Throws if nothing was started; a wrong target class fails the assertion.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built from the very intent that was recorded, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle(Duration duration) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static Fragment tab(DishesManagerActivity activity, DishType type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getSerializable("dishCategory") == type) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static DishManageListViewFragment list(DishesManagerActivity activity, DishType type) {
        // findFragmentByTag gives null if the tab has not yet attached its list fragment.
        return (DishManageListViewFragment) tab(activity, type).getChildFragmentManager().findFragmentByTag("fragmentTag");
    }

    static RecyclerView recycler(View view) {
        // A depth-first search that returns the first RecyclerView in child order, or null if the
        // subtree has none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of a tab as shown, top down. */
    static List<View> rows(DishesManagerActivity activity, DishType type) {
        RecyclerView recyclerView = recycler(list(activity, type).getView());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for items not laid out, so this
            // expects every item to be bound on screen.
            rows.add(recyclerView.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static List<String> names(DishesManagerActivity activity, DishType type) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity, type)) {
            names.add(text(row, R.id.dishNameTextView));
        }
        return names;
    }

    static View row(DishesManagerActivity activity, DishType type, String name) {
        for (View row : rows(activity, type)) {
            if (text(row, R.id.dishNameTextView).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void browsesDishesByCategoryWithFirstTimeGuide() {
        // Fresco loads covers only in visible windows, and the disk-cache wait below needs a
        // loaded cover.
        showWindows();
        DishesManagerActivity activity = openDishes().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.dishManageTabLayout);
        assertEquals("招牌菜", tabs.getTabAt(0).getText());
        assertEquals("单品", tabs.getTabAt(1).getText());
        assertEquals("双拼", tabs.getTabAt(2).getText());
        assertEquals(Arrays.asList("水煮鱼", "红烧肉"), names(activity, DishType.Special));
        assertEquals(Arrays.asList("宫保鸡丁", "鱼香肉丝", "麻婆豆腐"), names(activity, DishType.Single));
        assertEquals(Arrays.asList("回锅肉配土豆丝"), names(activity, DishType.Double));
        assertEquals("添加招牌菜", text(tab(activity, DishType.Special).getView(), R.id.addDishButton));

        View fish = row(activity, DishType.Special, "水煮鱼");
        assertEquals("¥58.00", text(fish, R.id.dishPriceTextView));
        // The cover label shows on the signature dish and is GONE on a plain one.
        assertEquals(View.VISIBLE, fish.findViewById(R.id.dishCoverLabelImageView).getVisibility());
        View tofu = row(activity, DishType.Single, "麻婆豆腐");
        assertEquals(View.GONE, tofu.findViewById(R.id.dishCoverLabelImageView).getVisibility());
        // The left button offers 上架 for a dish off sale and 下架 for one on sale.
        assertEquals("上架", text(tofu, R.id.dishManageButtonLeft));
        assertEquals("下架", text(row(activity, DishType.Single, "宫保鸡丁"), R.id.dishManageButtonLeft));
        final SimpleCacheKey cover = new SimpleCacheKey(DishState.url(sServer.state(), "seed-dish-5"));
        // Fresco's main disk cache is keyed by the cover URL, so the key is built the same way
        // from the server's URL.
        waitFor("the photo on disk", () -> Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cover));

        // The first-time guide appears only after a delay; two taps on next step through both
        // stages, then its container is GONE and the shown flag is stored.
        idle(Duration.ofSeconds(1));
        TextView step = (TextView) activity.findViewById(R.id.firstStepTextView);
        TextView next = (TextView) activity.findViewById(R.id.nextTextView);
        assertEquals("第一步 长按菜品", step.getText().toString());
        next.performClick();
        assertEquals("第二步 上下拖动列表，进行排序", step.getText().toString());
        next.performClick();
        assertEquals(View.GONE, ((View) next.getParent().getParent()).getVisibility());
        assertTrue(Preference.getDishGuideShowed());
    }

    /** A JPEG photo file of the given size. */
    static File photo(int width, int height) throws IOException {
        // Only the top row is painted; width and height are what count, because imageWidth later
        // identifies the uploaded photo by its width.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            image.setRGB(x, 0, 0xcc6633);
        }
        File file = File.createTempFile("dish", ".jpg");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Taps the photo, picks "from the album" and hands the file back as the album would. */
    static void pickFromGallery(Activity activity, File file) {
        activity.findViewById(R.id.pictureImageView).performClick();
        // The dialog's second entry picks from the album; the first, used in the camera test,
        // takes a photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_second).performClick();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser's result comes back with the file's URI as data, the way an album app
        // answers.
        Shadows.shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void fill(Activity activity, String name, String summary, String price, String stock) {
        ((EditText) activity.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) activity.findViewById(R.id.describeEditText)).setText(summary);
        ((EditText) activity.findViewById(R.id.priceEditText)).setText(price);
        ((EditText) activity.findViewById(R.id.numEditText)).setText(stock);
    }

    static int imageWidth(String fileId) throws IOException {
        // Decodes the bytes the server stored under fileId, so a width of 120 or 90 proves which
        // photo was uploaded.
        return ImageIO.read(new ByteArrayInputStream(DishState.file(sServer.state(), fileId))).getWidth();
    }

    @Test
    public void addsSignatureDishWithPhotoUpToThree() throws Exception {
        ActivityController<DishesManagerActivity> controller = openDishes();
        final DishesManagerActivity dishes = controller.get();
        tab(dishes, DishType.Special).getView().findViewById(R.id.addDishButton).performClick();
        AddDishActivity add = follow(dishes, AddDishActivity.class).get();
        fill(add, "松鼠鳜鱼", "酸甜酥脆", "88.5", "6");
        ((ToggleButton) add.findViewById(R.id.coverToggleButton)).setChecked(true);
        pickFromGallery(add, photo(120, 80));
        add.findViewById(R.id.saveButton).performClick();
        waitFor("the upload", add::isFinishing);

        JsonObject dish = DishState.dishNamed(sServer.state(), "松鼠鳜鱼");
        assertEquals("酸甜酥脆", dish.get("summary").getAsString());
        // Adding from the signature tab gives cuisineType "1"; adding from the single tab gives
        // "0".
        assertEquals("1", dish.get("cuisineType").getAsString());
        assertEquals(88.5, dish.get("defaultPrice").getAsDouble(), 0);
        assertEquals(6, dish.get("defaultStock").getAsInt());
        assertEquals("0", dish.get("coverPic").getAsString());
        assertEquals(120, imageWidth(dish.get("coverImg").getAsString()));

        // Pausing and resuming the list makes it reload from the server, hence the wait for a
        // count of 3.
        controller.pause().resume();
        waitFor("the reloaded list", () -> list(dishes, DishType.Special).getDishCount() == 3);
        idle(Duration.ofMillis(100));
        assertEquals(Arrays.asList("水煮鱼", "红烧肉", "松鼠鳜鱼"), names(dishes, DishType.Special));
        // Clears earlier recorded intents, so the null check below sees only what the fourth add
        // could start.
        Shadows.shadowOf(dishes).clearNextStartedActivities();
        tab(dishes, DishType.Special).getView().findViewById(R.id.addDishButton).performClick();
        // Three signature dishes is the limit: the add is refused with a toast and nothing is
        // started.
        assertEquals("招牌菜最多只能添加3个", latestToast());
        assertNull(Shadows.shadowOf(dishes).getNextStartedActivity());
    }

    @Test
    public void editsDishWithCoverFromDiskCache() throws Exception {
        showWindows();
        ActivityController<DishesManagerActivity> controller = openDishes();
        final DishesManagerActivity dishes = controller.get();
        final SimpleCacheKey cover = new SimpleCacheKey(DishState.url(sServer.state(), "seed-dish-1"));
        // The cover must be in the disk cache before editing, or saving stops with "请等待菜品图片下载完成".
        waitFor("the photo on disk", () -> Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cover));
        row(dishes, DishType.Single, "宫保鸡丁").findViewById(R.id.dishManageButtonRight).performClick();
        ModifyDishActivity modify = follow(dishes, ModifyDishActivity.class).get();
        assertEquals("28.00", text(modify.getWindow().getDecorView(), R.id.priceEditText));
        assertEquals("单品", text(modify.getWindow().getDecorView(), R.id.typeTextView));
        modify.findViewById(R.id.dishTypeRelative).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dishTypeListView)).performItemClick(null, 2, 2);
        assertEquals("双拼", text(modify.getWindow().getDecorView(), R.id.typeTextView));
        fill(modify, "宫保鸡丁盖饭", "花生香脆，微辣", "30", "12");
        modify.findViewById(R.id.saveButton).performClick();
        waitFor("the upload", modify::isFinishing);

        JsonObject dish = DishState.dish(sServer.state(), "1");
        assertEquals("宫保鸡丁盖饭", dish.get("cuisineName").getAsString());
        assertEquals("1", dish.get("cuisineCategory").getAsString());
        assertEquals(30, dish.get("defaultPrice").getAsDouble(), 0);
        assertEquals(12, dish.get("defaultStock").getAsInt());
        // The edit re-uploads the cached cover, so the new coverImg file has the same bytes as the
        // seed photo.
        assertArrayEquals(DishState.file(sServer.state(), "seed-dish-1"),
                DishState.file(sServer.state(), dish.get("coverImg").getAsString()));

        controller.pause().resume();
        // After the move the Double tab holds 2 dishes and the Single tab drops to 2.
        waitFor("the reloaded lists", () -> list(dishes, DishType.Double).getDishCount() == 2);
        idle(Duration.ofMillis(100));
        assertEquals(Arrays.asList("鱼香肉丝", "麻婆豆腐"), names(dishes, DishType.Single));
        assertEquals(Arrays.asList("宫保鸡丁盖饭", "回锅肉配土豆丝"), names(dishes, DishType.Double));
    }

    @Test
    public void deletesDish() {
        ActivityController<DishesManagerActivity> controller = openDishes();
        final DishesManagerActivity dishes = controller.get();
        row(dishes, DishType.Single, "鱼香肉丝").findViewById(R.id.dishManageButtonRight).performClick();
        ModifyDishActivity modify = follow(dishes, ModifyDishActivity.class).get();
        modify.findViewById(R.id.aaron_title_bar_menu).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否确认删除？", text(confirm, R.id.aaron_dialog_message));
        confirm.findViewById(R.id.aaron_dialog_positive).performClick();
        waitFor("the delete", modify::isFinishing);
        // Deleting sets cuisineStatus to "2" on the server; the dish is not removed from the
        // store.
        assertEquals("2", DishState.dish(sServer.state(), "2").get("cuisineStatus").getAsString());

        controller.pause().resume();
        waitFor("the reloaded list", () -> list(dishes, DishType.Single).getDishCount() == 2);
        idle(Duration.ofMillis(100));
        assertEquals(Arrays.asList("宫保鸡丁", "麻婆豆腐"), names(dishes, DishType.Single));
    }

    @Test
    public void putsDishOffAndOnSale() {
        final DishesManagerActivity dishes = openDishes().get();
        row(dishes, DishType.Single, "宫保鸡丁").findViewById(R.id.dishManageButtonLeft).performClick();
        waitFor("off sale", () -> "下架成功".equals(latestToast()));
        // Off sale is status "1"; on sale, checked below, is "0".
        assertEquals("1", DishState.dish(sServer.state(), "1").get("cuisineStatus").getAsString());
        // Idling lets the list rebind; the row and button are looked up again rather than reusing
        // the old view.
        idle(Duration.ofMillis(100));
        View button = row(dishes, DishType.Single, "宫保鸡丁").findViewById(R.id.dishManageButtonLeft);
        assertEquals("上架", ((TextView) button).getText().toString());

        button.performClick();
        waitFor("on sale", () -> "上架成功".equals(latestToast()));
        assertEquals("0", DishState.dish(sServer.state(), "1").get("cuisineStatus").getAsString());
        idle(Duration.ofMillis(100));
        assertEquals("下架", text(row(dishes, DishType.Single, "宫保鸡丁"), R.id.dishManageButtonLeft));
    }

    /** Long-presses the first row of the tab and drags it down past the second, then lets go. */
    static void dragFirstBelowSecond(DishesManagerActivity dishes, DishType type) {
        RecyclerView recyclerView = recycler(list(dishes, type).getView());
        View first = recyclerView.getChildAt(0);
        // The touch starts at the centre of the first row.
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second turns the press into a long press, which starts the drag.
        idle(Duration.ofSeconds(1));
        // Twelve steps of a tenth of a row height move the finger 1.2 rows down; with equal row
        // heights that ends 1.7 rows below the first row's top, just past the second row's middle.
        for (int i = 1; i <= 12; i++) {
            y += first.getHeight() / 10f;
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idle(Duration.ofMillis(20));
        }
        // Releasing at the last position drops the row; the second of idling lets the drop settle
        // and the sort request go out.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void reordersDishesByDragging() {
        DishesManagerActivity dishes = openDishes().get();
        dragFirstBelowSecond(dishes, DishType.Single);
        assertEquals(Arrays.asList("鱼香肉丝", "宫保鸡丁", "麻婆豆腐"), names(dishes, DishType.Single));
        waitFor("the sort", () -> "排序成功".equals(latestToast()));
        int fish = DishState.dish(sServer.state(), "2").get("sort").getAsInt();
        // Ascending sort values on the server must match the new order shown: 鱼香肉丝, 宫保鸡丁, 麻婆豆腐.
        assertTrue(fish < DishState.dish(sServer.state(), "1").get("sort").getAsInt());
        assertTrue(DishState.dish(sServer.state(), "1").get("sort").getAsInt() < DishState.dish(sServer.state(), "3").get("sort").getAsInt());
    }

    static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Appending one char at a time acts like key presses, so the field's per-input limits
            // apply to each character.
            field.getText().append(key);
        }
    }

    @Test
    public void addDishChecksInputThenTakesCameraPhoto() throws Exception {
        DishesManagerActivity dishes = openDishes().get();
        tab(dishes, DishType.Single).getView().findViewById(R.id.addDishButton).performClick();
        AddDishActivity add = follow(dishes, AddDishActivity.class).get();
        // The cover-setting option is hidden when adding from the single tab.
        assertEquals(View.GONE, add.findViewById(R.id.setCoverRelative).getVisibility());
        View save = add.findViewById(R.id.saveButton);
        // Each row gives name, summary, price and stock, then the expected toast; every row fixes
        // the previous error, so together they trace the order in which save checks its fields.
        String[][] checks = {
                {"", "", "", "", "请输入菜品名称"},
                {"宫保鸡丁", "", "", "", "菜品名字已存在"},
                {"干锅花菜", "", "", "", "请输入菜品描述"},
                {"干锅花菜", "香辣", "", "", "请输入售卖价格"},
                {"干锅花菜", "香辣", "18", "", "请输入每日售卖份数"},
                {"干锅花菜", "香辣", "18", "10", "请选择一张菜品图片"}};
        for (String[] check : checks) {
            fill(add, check[0], check[1], check[2], check[3]);
            save.performClick();
            assertEquals(check[4], latestToast());
        }
        EditText price = (EditText) add.findViewById(R.id.priceEditText);
        price.setText("");
        type(price, "1234.567");
        // Typing 1234.567 keeps 123.56: the fourth integer digit and the third decimal digit are
        // each dropped.
        assertEquals("123.56", price.getText().toString());

        add.findViewById(R.id.pictureImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_one).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes the photo there
        // itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo(90, 60).toPath(), new File(output.getPath()).toPath());
        // RESULT_OK with null data, as a camera returns when it wrote to EXTRA_OUTPUT.
        Shadows.shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        save.performClick();
        waitFor("the upload", add::isFinishing);
        JsonObject dish = DishState.dishNamed(sServer.state(), "干锅花菜");
        assertEquals("0", dish.get("cuisineType").getAsString());
        assertEquals("0", dish.get("cuisineCategory").getAsString());
        // The truncated 123.56 from the typing check is what gets saved.
        assertEquals(123.56, dish.get("defaultPrice").getAsDouble(), 0);
        assertEquals(90, imageWidth(dish.get("coverImg").getAsString()));
    }

    @Test
    public void editChecksInputAndShowsRefusal() throws Exception {
        DishesManagerActivity dishes = openDishes().get();
        row(dishes, DishType.Single, "宫保鸡丁").findViewById(R.id.dishManageButtonRight).performClick();
        ModifyDishActivity modify = follow(dishes, ModifyDishActivity.class).get();
        View save = modify.findViewById(R.id.saveButton);
        ((EditText) modify.findViewById(R.id.nameEditText)).setText("");
        save.performClick();
        assertEquals("请输入菜品名称", latestToast());
        // hidden windows: the cover was never shown, so it is not on disk
        ((EditText) modify.findViewById(R.id.nameEditText)).setText("鱼香肉丝");
        save.performClick();
        // Save is blocked until a cover is available locally.
        assertEquals("请等待菜品图片下载完成", latestToast());

        // A new album photo lifts the wait; the server then refuses the duplicate name, the name
        // field is enabled again, and the stored name is unchanged.
        pickFromGallery(modify, photo(60, 40));
        save.performClick();
        waitFor("the refusal", () -> "已有同名菜品：鱼香肉丝".equals(latestToast()));
        assertTrue(modify.findViewById(R.id.nameEditText).isEnabled());
        assertEquals("宫保鸡丁", DishState.dish(sServer.state(), "1").get("cuisineName").getAsString());
    }

    @Test
    public void dishGoneOnServerIsRefused() {
        DishesManagerActivity dishes = openDishes().get();
        // The dish is marked deleted on the server while the list still shows it, so the off-sale
        // request is refused and the button keeps its label.
        DishState.setStatus(sServer.state(), "1", "2");
        row(dishes, DishType.Single, "宫保鸡丁").findViewById(R.id.dishManageButtonLeft).performClick();
        waitFor("the status refusal", () -> "菜品不存在".equals(latestToast()));
        assertEquals("下架", text(row(dishes, DishType.Single, "宫保鸡丁"), R.id.dishManageButtonLeft));

        // Toasts are reset so the wait below sees the sort's own refusal and not the identical
        // earlier toast.
        ShadowToast.reset();
        dragFirstBelowSecond(dishes, DishType.Single);
        waitFor("the sort refusal", () -> "菜品不存在".equals(latestToast()));
    }
}
