/*
 * Drives the material shop end to end on a tall screen, so that every list row is laid out and can
 * be found among the list's children. It covers filling the cart and its dialog, the confirm
 * screen, paying by Alipay, WeChat or balance, and the order list and details with their pay
 * countdowns. The helpers log in, load the config, open the shop, add items through each row's add
 * button, follow started activities and wait until amounts show. click idles the main looper after
 * each click, so posted work runs before any assert. Tests set and read the server's state
 * directly; State.sClockOffset is put back to zero after each test.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.SecurityUtils;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.thirdparty.pay.alipay.AliPay;
import com.aaron.android.thirdparty.pay.weixin.WeixinPay;
import com.android.chushi.personal.AppTestBase;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.RequestParamsHelper;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.dialog.PayDialog;
import com.android.chushi.personal.widget.gridpasswordview.GridPasswordView;
import com.android.chushi.personal.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.MaterialState;
import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying materials, paying for them, the material orders (on a tall screen: every row shows). */
@Config(qualifiers = "w360dp-h2400dp")
public class MaterialBuyTest extends AppTestBase {

    /** Logged in with the stand-in's config (materialMax 10), the material shop open with its list. */
    private KitchenBuyMaterialActivity openShop() {
        // Logs in first; initApi then reloads the base config, and the wait makes sure it has
        // arrived before the shop is built.
        loginSeededChef();
        CookVerifyUtils.initApi(RuntimeEnvironment.getApplication());
        waitFor("config", () -> CookVerifyUtils.sBaseConfigResult != null);
        KitchenBuyMaterialActivity shop = Robolectric.buildActivity(KitchenBuyMaterialActivity.class).setup().get();
        // Waiting for a known row means the list fragment has bound its data.
        waitFor("material list", () -> row(shop, "一次性筷子 100双") != null);
        return shop;
    }

    /** My material orders, reached from the shop's right menu, with the first page shown. */
    private static ListView openOrders(KitchenBuyMaterialActivity shop) {
        click(shop.findViewById(R.id.aaron_title_bar_menu));
        KitchenBuyMaterialOrderActivity orders = followStarted(shop, KitchenBuyMaterialOrderActivity.class);
        // The ListView sits inside the frame layout, so it is looked up under that view.
        ListView list = find(orders.findViewById(R.id.materiel_order_frameLayout), ListView.class);
        waitFor("order list", () -> orderRow(list, "2005") != null);
        // the list loads on create and again on resume: a later answer restarts the countdowns
        waitForRequests();
        return list;
    }

    /** The seconds that a pay button's "立即支付mm:ss" shows. */
    private static int seconds(String button) {
        // Checks the format first, so that a wrong text fails with the text itself as the message
        // rather than with a parse error.
        assertTrue(button, button.matches("立即支付\\d\\d:\\d\\d"));
        // The four characters of "立即支付" are followed by mm:ss, so "立即支付09:35" gives 9 × 60 + 35 =
        // 575.
        return Integer.parseInt(button.substring(4, 6)) * 60 + Integer.parseInt(button.substring(7));
    }

    /**
     * Scans only the children the list has laid out and returns null when no order id matches.
     */
    private static View orderRow(ListView list, String orderId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.materiel_orderId).equals("订单号：" + orderId)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown row of the list (or of a dialog's list) whose name view reads name. */
    private static View row(Object host, String name) {
        // The cart dialog and the shop use different list ids and different name view ids, so the
        // host's type picks both.
        ListView list = host instanceof Dialog ? (ListView) ((Dialog) host).findViewById(R.id.shoppingCartListView)
                : find(((KitchenBuyMaterialActivity) host).findViewById(R.id.materiel_frameLayout), ListView.class);
        // A null list ends the loop at once, so the method returns null rather than failing when
        // the dialog has no list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(host instanceof Dialog ? R.id.dishNameText : R.id.materiel_list_name);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Puts n of a material in the cart, then confirms: the confirm screen with its info loaded. */
    private static KitchenBuyMaterialConfirmOrderActivity checkout(KitchenBuyMaterialActivity shop, String name, int n) {
        // n may be 0, and then the cart is confirmed as it stands; earlier adds stay in the cart
        // across checkouts.
        for (int i = 0; i < n; i++) {
            click(row(shop, name).findViewById(R.id.add_image));
        }
        click(shop.findViewById(R.id.confirm_button));
        KitchenBuyMaterialConfirmOrderActivity confirm = followStarted(shop, KitchenBuyMaterialConfirmOrderActivity.class);
        // The total turning into a "¥" amount is the sign that the confirm info has loaded.
        waitFor("confirm info", () -> text(confirm.findViewById(R.id.material_total_money)).startsWith("¥"));
        return confirm;
    }

    /** The details screen that from opened, with its order loaded. */
    private static KitchenBuyMaterielDetailsActivity details(Activity from) {
        KitchenBuyMaterielDetailsActivity details = followStarted(from, KitchenBuyMaterielDetailsActivity.class);
        waitFor("order details", () -> text(details.findViewById(R.id.material_total_money)).startsWith("¥"));
        return details;
    }

    private static void setPayPassword(String password) {
        final boolean[] done = new boolean[1];
        // The password is sent as the 32-character MD5 of SET_PASSWORD_KEY followed by the
        // password.
        CookApi.setPayPwd(Preference.getToken(), SecurityUtils.MD5.get32MD5String(RequestParamsHelper.SET_PASSWORD_KEY + password),
                new RequestCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // done turns true only on a successful result, so a refusal keeps the wait
                        // below from ending.
                        done[0] = result.isSuccess();
                    }
                });
        waitFor("pay password", () -> done[0]);
    }

    private static void click(View view) {
        view.performClick();
        // Running everything posted to the main looper lets the click's effects show before the
        // next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Picks balance pay and settles: the dialog of the given type that balance pay shows. */
    private static Dialog payByBalance(KitchenBuyMaterialConfirmOrderActivity confirm, Class<? extends Dialog> type) {
        click(confirm.findViewById(R.id.balance_pay_layout));
        click(confirm.findViewById(R.id.settlement_button));
        // Both the type and isShowing are checked, because the latest dialog can still be an
        // earlier one.
        waitFor("balance pay", () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void clockBack() {
        // Puts the server clock back to zero so that a later test does not find its orders
        // expired.
        State.sClockOffset = 0;
    }

    @Test
    public void browseMaterialsAndFillTheCart() {
        KitchenBuyMaterialActivity shop = openShop();
        // With an empty cart the confirm button is disabled.
        assertFalse(shop.findViewById(R.id.confirm_button).isEnabled());
        assertEquals("12.50", text(row(shop, "一次性筷子 100双"), R.id.materiel_money));
        for (int i = 0; i < 3; i++) {
            click(row(shop, "一次性筷子 100双").findViewById(R.id.add_image));
        }
        click(row(shop, "打包餐盒 50只").findViewById(R.id.add_image));
        assertEquals("3", text(row(shop, "一次性筷子 100双"), R.id.materiel_buy_number));
        assertEquals("4", text(shop, R.id.tv_shopping_cart_num));
        // 3 × 12.50 = 37.50 for the chopsticks; the rest of 62.5, that is 25.0, is the one box.
        assertEquals("¥ 62.5", text(shop, R.id.total_price_text));
        assertTrue(shop.findViewById(R.id.confirm_button).isEnabled());

        // the cart dialog: one more pair of chopsticks, one box less (the box leaves the cart)
        click(shop.findViewById(R.id.layout_shoppingCart_root));
        Dialog cart = ShadowDialog.getLatestDialog();
        assertTrue(cart.isShowing());
        click(row(cart, "一次性筷子 100双").findViewById(R.id.addImage));
        click(row(cart, "打包餐盒 50只").findViewById(R.id.minusImage));
        // One minus on a single box brings it to zero, so its row leaves the cart list.
        waitFor("cart rows", () -> row(cart, "打包餐盒 50只") == null);
        // 4 × 12.50 = 50.0; the badge shows 4 because only the four chopsticks are left.
        assertEquals("¥ 50.0", text(row(cart, "一次性筷子 100双"), R.id.priceText));
        assertEquals("4", text(shop, R.id.tv_shopping_cart_num));
        assertEquals("4", text(row(shop, "一次性筷子 100双"), R.id.materiel_buy_number));

        // clearing asks first, then empties the cart
        click(cart.findViewById(R.id.clearShoppingCartLinear));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定清空购物车吗？", text(ask.findViewById(R.id.aaron_dialog_message)));
        click(ask.findViewById(R.id.aaron_dialog_positive));
        assertFalse(cart.isShowing());
        // An empty cart hides the badge and disables the confirm button again.
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.tv_shopping_cart_num).getVisibility());
        assertFalse(shop.findViewById(R.id.confirm_button).isEnabled());
        // The shop list rebinds after clearing, so its count view is awaited until it hides.
        waitFor("list rebound", () -> row(shop, "一次性筷子 100双").findViewById(R.id.materiel_buy_number).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void shopRecreatedKeepsOneList() {
        openShop();
        // Builds a second shop and recreates it; the assert on the fragment count shows recreation
        // keeps a single list fragment.
        ActivityController<KitchenBuyMaterialActivity> controller = Robolectric.buildActivity(KitchenBuyMaterialActivity.class).setup();
        KitchenBuyMaterialActivity shop = controller.recreate().get();
        waitFor("material list", () -> row(shop, "一次性筷子 100双") != null);
        click(row(shop, "一次性筷子 100双").findViewById(R.id.add_image));
        assertEquals(1, shop.getSupportFragmentManager().getFragments().size());
        assertEquals("1", text(row(shop, "一次性筷子 100双"), R.id.materiel_buy_number));
    }

    @Test
    public void decimalPriceTimesCountShowsNoFloatNoise() {
        // Sets material "1" to a price of 9.9; three of them make the 29.7 checked below.
        MaterialState.set(sServer.state(), "1", 9.9, 100);
        KitchenBuyMaterialActivity shop = openShop();
        for (int i = 0; i < 3; i++) {
            click(row(shop, "花生油 5L").findViewById(R.id.add_image));
        }
        // A plain double product of 3 and 9.9 can carry a tiny binary error, and the shown total
        // must read just "29.7".
        assertEquals("¥ 29.7", text(shop, R.id.total_price_text));
        click(shop.findViewById(R.id.layout_shoppingCart_root));
        assertEquals("¥ 29.7", text(row(ShadowDialog.getLatestDialog(), "花生油 5L"), R.id.priceText));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dismissShoppingCartDialogImage));
        // n is 0, so the three oils already in the cart are confirmed.
        KitchenBuyMaterialConfirmOrderActivity confirm = checkout(shop, "花生油 5L", 0);
        assertEquals("29.7", text(confirm, R.id.materiel_money));
        click(confirm.findViewById(R.id.alipay_pay_layout));
        click(confirm.findViewById(R.id.settlement_button));
        waitFor("payment", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The details screen shows the same amount after the Alipay path.
        assertEquals("29.7", text(details(confirm), R.id.materiel_money));
    }

    @Test
    public void confirmInfoRefusedThenPickAndSettle() {
        MaterialState.set(sServer.state(), "1", 68, 1);
        KitchenBuyMaterialActivity shop = openShop();
        click(row(shop, "花生油 5L").findViewById(R.id.add_image));
        click(row(shop, "花生油 5L").findViewById(R.id.add_image));
        click(shop.findViewById(R.id.confirm_button));
        KitchenBuyMaterialConfirmOrderActivity confirm = followStarted(shop, KitchenBuyMaterialConfirmOrderActivity.class);
        // The confirm info is refused by this toast, yet the confirm screen stays open.
        waitFor("refusal", () -> "花生油 5L库存不足".equals(latestToast()));
        click(confirm.findViewById(R.id.alipay_pay_layout));
        click(confirm.findViewById(R.id.settlement_button));
        // Without the refused info there is no address, and settling stops at once with this
        // toast.
        assertEquals("未获取到收货地址", latestToast());
        // Lets any pending requests finish before checking that no activity was started.
        waitForRequests();
        assertEquals(null, shadowOf(confirm).peekNextStartedActivity());
    }

    @Test
    public void confirmOrderAndPayByAlipay() {
        KitchenBuyMaterialConfirmOrderActivity confirm = checkout(openShop(), "一次性筷子 100双", 2);
        assertEquals("王建国", text(confirm, R.id.addressee_name));
        assertEquals("上海徐汇区漕溪北路88号", text(confirm, R.id.addressee_address));
        // 2 × 12.50 = 25.00.
        assertEquals("¥ 25.00", text(confirm, R.id.material_total_money));
        click(confirm.findViewById(R.id.alipay_pay_layout));
        assertTrue(((CheckBox) confirm.findViewById(R.id.alipay_pay_layout).findViewById(R.id.pay_Type_checkBox)).isChecked());

        // Makes the Alipay step answer "paid".
        AliPay.setAnswerPaid(true);
        click(confirm.findViewById(R.id.settlement_button));
        waitFor("payment", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The started activity's orderId extra names the order created on the server.
        String orderId = shadowOf(confirm).peekNextStartedActivity().getStringExtra("orderId");
        assertArrayEquals(new int[]{0, 1}, sServer.state().materialOrderState(orderId));
        // Marks the order paid on the server before the details load, so they show it as paid.
        sServer.state().markMaterialOrderPaid(orderId, 1);
        KitchenBuyMaterielDetailsActivity details = details(confirm);
        assertTrue(confirm.isFinishing());
        assertEquals("支付宝支付", text(details.findViewById(R.id.pay_layout), R.id.tv_pay_type));
        assertEquals(View.GONE, details.findViewById(R.id.materiel_order_details_button).getVisibility());
    }

    @Test
    public void payFromBalanceWithPayPassword() {
        KitchenBuyMaterialActivity shop = openShop();
        setPayPassword("123456");
        KitchenBuyMaterialConfirmOrderActivity confirm = checkout(shop, "一次性筷子 100双", 4);
        // The balance starts at 195.00.
        assertEquals("(¥ 195.00 )", text(confirm.findViewById(R.id.balance_pay_layout), R.id.tv_balance_text));
        click(confirm.findViewById(R.id.balance_pay_layout));
        click(confirm.findViewById(R.id.settlement_button));
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        // 4 × 12.50 = 50.0.
        assertEquals("¥50.0", text(pay.findViewById(R.id.order_price)));
        assertEquals("(余额：195.00)", text(pay.findViewById(R.id.my_balance_text)));
        click(pay.findViewById(R.id.forget_pwd_button));
        // getNextStartedActivity takes the forget-password intent off the queue, so the later peek
        // sees the order's details intent.
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        ((GridPasswordView) pay.findViewById(R.id.grid_pass_word)).setText("123456");
        // Entering six digits closes the pay dialog and sends the payment.
        assertFalse(pay.isShowing());
        waitFor("paid", () -> "支付成功".equals(latestToast()));
        String orderId = shadowOf(confirm).peekNextStartedActivity().getStringExtra("orderId");
        assertArrayEquals(new int[]{1, 2}, sServer.state().materialOrderState(orderId));
        KitchenBuyMaterielDetailsActivity details = details(confirm);
        // 195.00 − 50.00 = 145.00 left after the payment.
        assertEquals("(¥ 145.00 )", text(details.findViewById(R.id.pay_layout), R.id.tv_balance_text));
    }

    @Test
    public void seeMyMaterialOrders() {
        ListView list = openOrders(openShop());
        View unpaid = orderRow(list, "2001");
        assertEquals("待付款", text(unpaid, R.id.materiel_order_state));
        assertEquals("¥ 50.00", text(unpaid, R.id.materiel_total_money));
        assertEquals("x 2", text(unpaid, R.id.materiel_menu_number));
        int left = seconds(text(unpaid, R.id.materiel_order_right_button));
        // A fresh unpaid order shows between 500 and 600 seconds left on its pay button.
        assertTrue("left " + left, left > 500 && left <= 600);
        // idleFor moves the looper clock on 60 seconds; the countdown must drop by 60, give or
        // take one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(left - 60, seconds(text(orderRow(list, "2001"), R.id.materiel_order_right_button)), 1);
        // time runs out: no pay button, and the order stays unpaid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left));
        assertEquals(View.GONE, orderRow(list, "2001").findViewById(R.id.layout_materiel_order_button).getVisibility());
        assertEquals("待付款", text(orderRow(list, "2001"), R.id.materiel_order_state));
        assertEquals("已付款待发货", text(orderRow(list, "2002"), R.id.materiel_order_state));
        assertEquals(View.GONE, orderRow(list, "2002").findViewById(R.id.layout_materiel_order_button).getVisibility());
        assertEquals("待收货", text(orderRow(list, "2003"), R.id.materiel_order_state));
        assertEquals("确认收货", text(orderRow(list, "2003"), R.id.materiel_order_right_button));
        assertEquals("已收货", text(orderRow(list, "2004"), R.id.materiel_order_state));
        assertEquals(View.GONE, orderRow(list, "2004").findViewById(R.id.layout_materiel_order_button).getVisibility());
        assertEquals("已取消", text(orderRow(list, "2005"), R.id.materiel_order_state));
    }

    @Test
    public void orderPastItsPayTimeShowsNoPayButton() {
        KitchenBuyMaterialActivity shop = openShop();
        // the device clock has moved 20 minutes on since the sync: to the app, 2001's pay time is over
        CookApi.sTimestampOffset += 20 * 60;
        ListView list = openOrders(shop);
        assertEquals(View.GONE, orderRow(list, "2001").findViewById(R.id.layout_materiel_order_button).getVisibility());
    }

    @Test
    public void payPendingOrderLaterByWeChat() {
        ListView list = openOrders(openShop());
        click(orderRow(list, "2001").findViewById(R.id.materiel_order_right_button));
        Dialog choose = ShadowDialog.getLatestDialog();
        // WeChat is preselected in the pay-method dialog.
        assertTrue(((CheckBox) choose.findViewById(R.id.wechat_pay_layout).findViewById(R.id.pay_Type_checkBox)).isChecked());
        WeixinPay.setAnswerPaid(true);
        // Picking a method closes the dialog and starts the payment.
        click(choose.findViewById(R.id.wechat_pay_layout));
        assertFalse(choose.isShowing());
        Activity orders = (Activity) list.getContext();
        waitFor("WeChat", () -> shadowOf(orders).peekNextStartedActivity() != null);
        // The server marks 2001 paid before the WeChat entry activity is followed, so the details
        // that follow show it paid.
        sServer.state().markMaterialOrderPaid("2001", 0);
        // The WeChat entry activity finishes on its own once it has handled the answer.
        WXPayEntryActivity weChat = followStarted(orders, WXPayEntryActivity.class);
        assertTrue(weChat.isFinishing());
        KitchenBuyMaterielDetailsActivity details = details(orders);
        assertEquals("微信支付", text(details.findViewById(R.id.pay_layout), R.id.tv_pay_type));
        assertEquals(View.GONE, details.findViewById(R.id.materiel_order_details_button).getVisibility());
        assertArrayEquals(new int[]{1, 0}, sServer.state().materialOrderState("2001"));
    }

    @Test
    public void confirmReceiptInTheList() {
        ListView list = openOrders(openShop());
        click(orderRow(list, "2003").findViewById(R.id.materiel_order_right_button));
        // Confirming receipt reloads the list, and the row's state changes to "已收货".
        waitFor("list reloaded", () -> text(orderRow(list, "2003"), R.id.materiel_order_state).equals("已收货"));
        assertEquals(View.GONE, orderRow(list, "2003").findViewById(R.id.layout_materiel_order_button).getVisibility());
        assertArrayEquals(new int[]{3, 2}, sServer.state().materialOrderState("2003"));
    }

    @Test
    public void seeOrderDetailsAndConfirmReceipt() {
        ListView list = openOrders(openShop());
        // Clicking the row body, not its button, opens the details.
        click(orderRow(list, "2003").findViewById(R.id.layout_item_materiel_order));
        KitchenBuyMaterielDetailsActivity details = details((Activity) list.getContext());
        assertEquals("王建国", text(details, R.id.addressee_name));
        assertEquals("13800000000", text(details, R.id.addressee_phone));
        assertEquals("漕溪北路88号", text(details, R.id.addressee_address));
        assertEquals("一次性筷子 100双", text(details, R.id.materiel_name));
        assertEquals("x4", text(details, R.id.materiel_number));
        assertEquals("50.0", text(details, R.id.materiel_money));
        assertEquals("¥ 50.00", text(details, R.id.material_total_money));
        assertEquals("余额支付", text(details.findViewById(R.id.pay_layout), R.id.tv_pay_type));
        assertEquals("(¥ 195.00 )", text(details.findViewById(R.id.pay_layout), R.id.tv_balance_text));
        assertEquals("确认收货", text(details, R.id.materiel_order_details_button));
        click(details.findViewById(R.id.materiel_order_details_button));
        // Confirming receipt on the details screen closes it.
        waitFor("receipt confirmed", details::isFinishing);
        assertArrayEquals(new int[]{3, 2}, sServer.state().materialOrderState("2003"));
    }

    @Test
    public void payLaterOnTheDetailsScreenWithAnotherMethod() throws Exception {
        ListView list = openOrders(openShop());
        click(orderRow(list, "2001").findViewById(R.id.layout_item_materiel_order));
        KitchenBuyMaterielDetailsActivity details = details((Activity) list.getContext());
        assertEquals("微信支付", text(details.findViewById(R.id.pay_layout), R.id.tv_pay_type));
        View button = details.findViewById(R.id.materiel_order_details_button);
        // Idling two seconds lets the countdown tick, so the button shows its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // On details the text has a colon and a space, and the minutes stay below ten.
        assertTrue(text(button), text(button).matches("立即支付: 0\\d:\\d\\d"));
        click(button);
        // Set after the pay dialog opens, but before Alipay is picked.
        AliPay.setAnswerPaid(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay_pay_layout).performClick();
        // Alipay tells the backend before its answer reaches the app (the main looper waits)
        for (int i = 0; sServer.state().materialOrderState("2001")[1] != 1; i++) {
            assertTrue("pay parameter asked", i < 1000);
            Thread.sleep(10);
        }
        // Marks the order paid, which makes the details reload show Alipay.
        sServer.state().markMaterialOrderPaid("2001", 1);
        waitFor("details reloaded", () -> text(details.findViewById(R.id.pay_layout), R.id.tv_pay_type).equals("支付宝支付"));
        assertEquals(View.GONE, button.getVisibility());
        // Paying on the details screen starts no new activity.
        assertEquals(null, shadowOf(details).peekNextStartedActivity());
    }

    @Test
    public void perItemCapAndNoPayMethod() {
        KitchenBuyMaterialActivity shop = openShop();
        // The tenth add reaches the cap: the toast shows and the add buttons turn disabled.
        for (int i = 0; i < 10; i++) {
            click(row(shop, "花生油 5L").findViewById(R.id.add_image));
        }
        assertEquals("单个物料最多只能购买10份", latestToast());
        assertFalse(row(shop, "花生油 5L").findViewById(R.id.add_image).isEnabled());
        click(shop.findViewById(R.id.layout_shoppingCart_root));
        assertFalse(row(ShadowDialog.getLatestDialog(), "花生油 5L").findViewById(R.id.addImage).isEnabled());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dismissShoppingCartDialogImage));

        KitchenBuyMaterialConfirmOrderActivity confirm = checkout(shop, "花生油 5L", 0);
        // 10 × 68.00 = 680.00.
        assertEquals("¥ 680.00", text(confirm.findViewById(R.id.material_total_money)));
        // No pay method has been chosen, so settling stops at the toast and starts nothing.
        click(confirm.findViewById(R.id.settlement_button));
        assertEquals("请选择支付方式", latestToast());
        assertEquals(null, shadowOf(confirm).peekNextStartedActivity());
    }

    @Test
    public void balancePayChecks() {
        KitchenBuyMaterialActivity shop = openShop();
        // no pay password yet: balance pay asks to set one
        Dialog ask = payByBalance(checkout(shop, "花生油 5L", 1), PayDialog.class);
        assertEquals("请设置支付密码", text(ask.findViewById(R.id.dialog_one_content_title)));
        click(ask.findViewById(R.id.pay_dialog_positive));
        assertFalse(ask.isShowing());
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a wrong pay password: refused, the order stays unpaid
        setPayPassword("123456");
        // n is 0: the cart still holds the one oil from the first checkout.
        KitchenBuyMaterialConfirmOrderActivity confirm = checkout(shop, "花生油 5L", 0);
        ((GridPasswordView) payByBalance(confirm, PayDialog.class).findViewById(R.id.grid_pass_word)).setText("654321");
        waitFor("refusal", () -> "支付密码错误".equals(latestToast()));
        String orderId = shadowOf(confirm).peekNextStartedActivity().getStringExtra("orderId");
        // The order has been created but not paid.
        assertArrayEquals(new int[]{0, 2}, sServer.state().materialOrderState(orderId));

        // 3 x 68.00 is more than the balance of 195.00
        Dialog low = payByBalance(checkout(shop, "花生油 5L", 2), HBaseDialog.class);
        assertEquals("余额不足", text(low.findViewById(R.id.aaron_dialog_title)));
        assertEquals("请选择其他支付方式", text(low.findViewById(R.id.aaron_dialog_message)));
        // The negative button only closes the low-balance dialog.
        click(low.findViewById(R.id.aaron_dialog_negative));
        assertFalse(low.isShowing());
    }

    @Test
    public void payLaterRefusedWhenTheOrderHasExpired() {
        ListView list = openOrders(openShop());
        // Moves the server clock 20 minutes forward, in milliseconds, so that order 2001's pay
        // time is over.
        State.sClockOffset = 20 * 60 * 1000L;
        click(orderRow(list, "2001").findViewById(R.id.materiel_order_right_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_pay_layout));
        waitFor("refusal", () -> "订单已超过支付时间".equals(latestToast()));
        assertEquals(null, shadowOf((Activity) list.getContext()).peekNextStartedActivity());
        // The server's state for the refused order is {4, 0}.
        assertArrayEquals(new int[]{4, 0}, sServer.state().materialOrderState("2001"));
    }
}
