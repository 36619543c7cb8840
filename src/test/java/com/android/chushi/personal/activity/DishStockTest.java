/*
 * Robolectric UI tests of the chef's stock screen, all running on seeded server data: before each
 * test a seeded chef is logged in. openStock reaches the screen by clicking the dish-management
 * title-bar menu and following the started intent, then waits until both tabs have rows. tab, list
 * and row find a tab fragment by its "stockType" argument, then its ListView, then a row by dish
 * name. typeStock enters a value the way a keyboard would. Each test then reads the fake server
 * through DishState, where seeded ids "1", "2" and "4" are the dishes named in the rows.
 */
package com.android.chushi.personal.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.DishStockSettingActivity.StockType;
import com.android.chushi.personal.activity.DishesManagerActivity.DishType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Collections;

import server.DishState;

import static com.android.chushi.personal.activity.DishesTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Today's remaining stock and the default daily stock. */
public class DishStockTest extends AppTestBase {

    @Before
    public void logIn() {
        loginSeededChef();
    }

    /** The stock screen as the chef opens it from dish management, both tabs loaded. */
    private static DishStockSettingActivity openStock() {
        DishesManagerActivity dishes = DishesTest.openDishes().get();
        dishes.findViewById(R.id.aaron_title_bar_menu).performClick();
        final DishStockSettingActivity stock = follow(dishes, DishStockSettingActivity.class).get();
        // row only searches child views that already exist, so a lookup made before both lists are
        // filled would throw "no row".
        waitFor("stock lists", () -> list(stock, StockType.RemainStock).getChildCount() > 0
                && list(stock, StockType.DefaultStock).getChildCount() > 0);
        // The caller gets the activity with both tabs ready for row lookups.
        return stock;
    }

    private static View tab(DishStockSettingActivity activity, StockType type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart only by the serializable "stockType" argument; identity
            // comparison works because the values are enum constants.
            if (f.getArguments().getSerializable("stockType") == type) {
                return f.getView();
            }
        }
        // A missing tab fails the test at once instead of returning null to the caller.
        throw new AssertionError("no tab " + type);
    }

    private static ListView list(DishStockSettingActivity activity, StockType type) {
        // find is given the tab's root view and returns the ListView inside it, so both tabs can
        // be searched the same way.
        return find(tab(activity, type), ListView.class);
    }

    private static View row(DishStockSettingActivity activity, StockType type, String name) {
        ListView list = list(activity, type);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a dishNameText view are skipped, so only real dish rows are
            // compared by name.
            if (row.findViewById(R.id.dishNameText) != null && text(row, R.id.dishNameText).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types a stock into a row and presses the keyboard's Done. */
    private static void typeStock(View row, String stock) {
        EditText field = (EditText) row.findViewById(R.id.stockEditText);
        field.setText(stock);
        // Firing IME Done runs the row's editor-action handling, where the typed value gets
        // checked; the assertions after each typeStock call depend on this step, for example
        // 99999999999 reads back as 10.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void setsTodaysRemainingStock() {
        DishStockSettingActivity activity = openStock();
        View today = tab(activity, StockType.RemainStock);
        assertEquals("当前订单量", text(today, R.id.showStockTitle));
        View chicken = row(activity, StockType.RemainStock, "宫保鸡丁");
        // The row shows 4 already booked next to an editable stock of 20.
        assertEquals("4", text(chicken, R.id.showStockTextView));
        assertEquals("20", text(chicken, R.id.stockEditText));
        // One tap on add raises the editable stock from 20 to 21.
        chicken.findViewById(R.id.addButton).performClick();
        assertEquals("21", text(chicken, R.id.stockEditText));
        // A single decrement on 鱼香肉丝; the save below expects dish "2" at 14.
        row(activity, StockType.RemainStock, "鱼香肉丝").findViewById(R.id.minusButton).performClick();
        View combo = row(activity, StockType.RemainStock, "回锅肉配土豆丝");
        // An oversized number is replaced by 10 after Done; then 5 is typed and kept.
        typeStock(combo, "99999999999");
        assertEquals("10", text(combo, R.id.stockEditText));
        typeStock(combo, "5");

        today.findViewById(R.id.saveButton).performClick();
        // The screen closes itself after a successful save, so isFinishing marks the server round
        // trip as done.
        waitFor("the save", activity::isFinishing);
        assertEquals(21, DishState.todayStock(sServer.state(), "1"));
        assertEquals(14, DishState.todayStock(sServer.state(), "2"));
        assertEquals(5, DishState.todayStock(sServer.state(), "4"));
        // Editing today's stock must leave the dish's default stock at its seeded 20.
        assertEquals(20, DishState.dish(sServer.state(), "1").get("defaultStock").getAsInt());
    }

    @Test
    public void setsDefaultDailyStock() {
        DishStockSettingActivity activity = openStock();
        ((ViewPager) activity.findViewById(R.id.viewPage)).setCurrentItem(1);
        // setCurrentItem(1) just above switches the pager to the default-stock tab before it is
        // read.
        View daily = tab(activity, StockType.DefaultStock);
        assertEquals("明日订单量", text(daily, R.id.showStockTitle));
        View combo = row(activity, StockType.DefaultStock, "回锅肉配土豆丝");
        assertEquals("2", text(combo, R.id.showStockTextView));
        typeStock(combo, "99999999999");
        assertEquals("10", text(combo, R.id.stockEditText));
        combo.findViewById(R.id.addButton).performClick();
        daily.findViewById(R.id.saveButton).performClick();
        waitFor("the save", activity::isFinishing);
        // Default stock for dish "4" goes from the clamped 10 to 11 after one add, while today's
        // stock for that dish stays 10.
        assertEquals(11, DishState.dish(sServer.state(), "4").get("defaultStock").getAsInt());
        assertEquals(10, DishState.todayStock(sServer.state(), "4"));
    }

    @Test
    public void stockBelowBookingsIsRefused() {
        DishStockSettingActivity activity = openStock();
        View today = tab(activity, StockType.RemainStock);
        View chicken = row(activity, StockType.RemainStock, "宫保鸡丁");
        // 3 is below the 4 bookings the row shows, so the field turns red and the save is refused
        // locally with a toast, leaving the server at 20.
        typeStock(chicken, "3");
        assertEquals(Color.RED, ((TextView) chicken.findViewById(R.id.stockEditText)).getCurrentTextColor());
        today.findViewById(R.id.saveButton).performClick();
        assertEquals("\"宫保鸡丁\"不能低于订单量", latestToast());
        assertEquals(20, DishState.todayStock(sServer.state(), "1"));

        // a customer books 3 more meanwhile: 7 booked, the screen still says 4
        sServer.state().payOrder(sServer.state().placeOrder("1", "顾客", "13600000011", "徐汇区", 0,
                Collections.singletonMap("1", 3)));
        // 5 passes the local check against the shown 4, but the server now counts 7 booked and
        // refuses it; the screen stays open and the stock stays 20.
        typeStock(chicken, "5");
        today.findViewById(R.id.saveButton).performClick();
        waitFor("the refusal", () -> "宫保鸡丁的库存不能少于已预订的7份".equals(latestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(20, DishState.todayStock(sServer.state(), "1"));
    }

    /** Turning the phone recreates a screen: each tab keeps one list, and the restored lists count and save. */
    @Test
    public void recreatedScreensKeepOneListPerTab() {
        // recreate() rebuilds the activity as a configuration change would; each dish tab must
        // then still hold exactly one child list fragment.
        final DishesManagerActivity dishes = DishesTest.openDishes().recreate().get();
        waitFor("dish lists", () -> DishesTest.list(dishes, DishType.Single).getDishCount() > 0);
        for (DishType type : DishType.values()) {
            assertEquals(1, DishesTest.tab(dishes, type).getChildFragmentManager().getFragments().size());
        }
        dishes.findViewById(R.id.aaron_title_bar_menu).performClick();
        final DishStockSettingActivity stock = follow(dishes, DishStockSettingActivity.class).recreate().get();
        waitFor("stock list", () -> list(stock, StockType.RemainStock).getChildCount() > 0);
        // The restored stock list still works end to end: one add takes 20 to 21 and the save
        // reaches the server.
        row(stock, StockType.RemainStock, "宫保鸡丁").findViewById(R.id.addButton).performClick();
        tab(stock, StockType.RemainStock).findViewById(R.id.saveButton).performClick();
        waitFor("the save", stock::isFinishing);
        assertEquals(21, DishState.todayStock(sServer.state(), "1"));
    }

    @Test
    public void noStockSettingWithoutDishes() {
        // Status "2" is what a delete sets (see DishesTest.deletesDish), so every seeded dish is
        // gone before the menu is tapped.
        for (String id : new String[]{"1", "2", "3", "4", "5", "6"}) {
            DishState.setStatus(sServer.state(), id, "2");
        }
        DishesManagerActivity dishes = DishesTest.openDishes().get();
        dishes.findViewById(R.id.aaron_title_bar_menu).performClick();
        assertEquals("没有菜品，无法设置库存", latestToast());
        // The refusal toast comes with no stock screen started.
        assertNull(Shadows.shadowOf(dishes).getNextStartedActivity());
    }
}
