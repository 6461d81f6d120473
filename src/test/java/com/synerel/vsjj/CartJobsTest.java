/*
 * Drives the cart, reservation, address and checkout screens end to end under Robolectric against
 * the stub HTTP server. Each test logs in a user, empties that user's server cart, and then works
 * the real activities, adapters and dialogs. setUp starts the server, marks the cart tutorial as
 * seen and clears the cart kept in the process, so a test does not inherit the previous test's
 * local cart. The helpers at the end build the activities the app starts, find rows and text in
 * lists, and pick entries from popups. waitFor polling and TestSupport.run let the main looper and
 * network replies settle before each assertion, and the stub server's cart clock can be moved
 * forward over HTTP to reach the end of a reservation without waiting.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.addToCart;
import static com.synerel.vsjj.TestSupport.emptyCart;
import static com.synerel.vsjj.TestSupport.findText;
import static com.synerel.vsjj.TestSupport.reply;
import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.cart.control.CartActionConstants;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;
import com.synerel.sdk.cart.ui.activity.CartMainActivity;
import com.synerel.sdk.cart.ui.adapter.CartGoodsListAdapter;
import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.address.ui.activity.AddressModifyActivity;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.CartHelper;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.cart.CartToTimeWarningActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Cart and checkout jobs: add to cart, the cart screen, the reservation time, the re-buy history,
 * addresses, checkout. Sizes (stubs/server/data/catalog.json): 30011 sofa 1999 (5 left), 30012 its
 * sold-out colour, 30031 lamp 599 (8 left); each test uses its own user's cart.
 */
@RunWith(SandboxRunner.class)
public class CartJobsTest {

    /**
     * The application context that every test and helper reads from Robolectric.
     */
    private Application app;
    /**
     * Set by openCart and kept so the reservation test can take the cart screen through pause,
     * stop and destroy.
     */
    private ActivityController<CartMainActivity> cartScreen;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // the swipe tutorial's endless animation would keep the clock running
        AppPref.addConfigInfo(app, "FIRST_CART_TUTORIAL", true);
        // Clears only the cart kept on the device; each test empties the server cart itself with
        // emptyCart.
        CartCreator.getCartManager().clearCart();
    }

    @Test
    public void addToCartUpdatesCountAndCountdownAndSoldOutGivesServerMessage() {
        login("13800000012");
        emptyCart(app);
        final List<String> results = new ArrayList<String>();
        // The listener records each add result as "success:message", so the three adds below can
        // be checked in the order they answer; onCartUpdate is not needed here.
        CartHelper.getInstance().registerListener(new CartHelper.ICartEvent() {
            @Override
            public void onCartUpdate(int count) {
            }

            @Override
            public void onCartAddComplete(boolean success, String msg) {
                results.add(success + ":" + msg);
            }
        });
        // Adding two lamps sets the count to 2 and starts the twenty-minute reservation countdown.
        CartHelper.getInstance().addToCart(app, "30031", 2);
        waitFor("added", () -> results.size() == 1);
        assertEquals("true:add goods success", results.get(0));
        assertEquals(2, CartHelper.getInstance().getCount());
        long remaining = CartHelper.getInstance().getRemainingTime();
        // The bound is a minute wide because time passes between the add and the read; for
        // example, 19:59 left is 1199000 ms, inside (1140000, 1200000].
        assertTrue(remaining > 19 * 60000 && remaining <= 20 * 60000);

        // The sofa's sold-out colour is refused, and the server's message reaches the listener
        // unchanged.
        CartHelper.getInstance().addToCart(app, "30012", 1);
        waitFor("refused", () -> results.size() == 2);
        assertEquals("false:该尺码已抢光", results.get(1));
        // more than the limit of a size
        CartHelper.getInstance().addToCart(app, "30031", 4);
        // Two lamps already held plus four makes six; the stock of eight would allow that, so the
        // refusal comes from a per-size limit on the server.
        waitFor("refused", () -> results.size() == 3);
        assertEquals("false:每个尺码限购5件", results.get(2));
        // Refused adds leave the count at the first add's 2.
        assertEquals(2, CartHelper.getInstance().getCount());
    }

    @Test
    public void cartShowsItemsChangesQuantityAndDeletesThroughSwipeMenu() {
        login("13800000003");
        emptyCart(app);
        addToCart(app, "30011", 1);
        addToCart(app, "30031", 1);
        Activity cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.cart_main_lv);
        // Rows fill in only after the cart request returns, so the test waits for the lamp's row
        // before reading totals.
        waitFor("cart rows", () -> row(list, "30031") >= 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_main_info_rl).getVisibility());
        // The total is the sum of both sizes: 1999 + 599 = 2598.
        assertEquals("¥2598", text(cart, R.id.cart_main_info_price_total_tv));
        // The countdown reads 20:00, or a few seconds under it, depending on how long setup took.
        assertTrue(text(cart, R.id.cart_main_info_account_ttv).matches("(20:00|19:5\\d)"));
        // getView with a null convertView builds a fresh row, so its text reflects the adapter's
        // current data.
        View lamp = list.getAdapter().getView(row(list, "30031"), null, list);
        assertEquals("黄铜落地灯", text(lamp, R.id.cart_listitem_product_name_tv));
        assertEquals("均码", text(lamp, R.id.cart_listitem_size_info_tv));
        assertEquals("¥599", text(lamp, R.id.cart_listitem_price_sale_tv));
        // The row just above a supplier's first goods is its section header, which carries the
        // supplier name.
        assertEquals("光合灯饰", text(list.getAdapter().getView(row(list, "30031") - 1, null, list), R.id.cart_supplier_section_name_tv));

        // Raising the lamp to two pieces makes the total 1999 + 2 × 599 = 3197.
        lamp.findViewById(R.id.cart_listitem_num_inc_tv).performClick();
        waitFor("new quantity", () -> "¥3197".equals(text(cart, R.id.cart_main_info_price_total_tv)));
        assertEquals("2", text(list.getAdapter().getView(row(list, "30031"), null, list), R.id.cart_listitem_num_show_tv));

        // the swipe menu's delete, then the confirm dialog
        ViewGroup menuRow = (ViewGroup) list.getAdapter().getView(row(list, "30011"), null, list);
        // findText searches the whole row, the swipe menu included, for the delete label.
        TextView delete = findText(menuRow, "删除");
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button of the session library's custom dialog confirms the delete.
        confirm.findViewById(com.synerel.sdk.session.R.id.custom_dialog_btns_right_bt).performClick();
        // Removing the sofa leaves the two lamps: 2 × 599 = 1198.
        waitFor("row gone", () -> row(list, "30011") < 0 && "¥1198".equals(text(cart, R.id.cart_main_info_price_total_tv)));

        // The count is in pieces, not rows, so the two lamps still count as 2.
        assertEquals(2, CartHelper.getInstance().getCount());
    }

    @Test
    public void goodsReleasedAtTheEndOfTheTimeAreListedUnderTheEmptyCartAndDeleted() throws Exception {
        login("13800000003");
        emptyCart(app);
        addToCart(app, "30011", 1);
        // Moving the stub server's cart clock forward by 1200 seconds, the full twenty minutes,
        // ends the reservation, and the server releases the sofa.
        http("/stub/cart_clock?advance=1200");
        Activity cart = openCart();
        waitFor("empty view", () -> cart.findViewById(R.id.cart_main_empty_rl).getVisibility() == View.VISIBLE);
        ListView again = (ListView) cart.findViewById(R.id.cart_reinsert_lv);
        // The re-buy list must reach two rows; row 1 is then checked to be of the history type and
        // to hold the released sofa.
        waitFor("re-buy list", () -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        assertEquals(CartGoodsListAdapter.TYPE_HISTORY, again.getAdapter().getItemViewType(1));
        View old = again.getAdapter().getView(1, null, again);
        assertEquals("北欧布艺三人沙发", text(old, R.id.cart_listitem_product_name_tv));
        assertEquals("灰色", text(old, R.id.cart_listitem_size_info_tv));
        // Deleting from the history also goes through the custom confirm dialog.
        old.findViewById(R.id.cart_listitem_product_del_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.synerel.sdk.session.R.id.custom_dialog_btns_right_bt).performClick();
        waitFor("history emptied", () -> again.getAdapter().getCount() == 0);
        // Both the list and the controller's history must be empty, which shows the delete reached
        // the kept data and not only the view.
        assertTrue(CartCreator.getCartController().getHistorySizeInfoList().isEmpty());
    }

    @Test
    public void emptyCartShowsItsEmptyViewAndLoggedOutTheLoginPrompt() {
        Activity loggedOut = openCart();
        View login = loggedOut.findViewById(R.id.ib_cart_main_login);
        // The login prompt shows only once the screen has settled the user state, so the test
        // waits for it.
        waitFor("login prompt", () -> login.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.cart_main_empty_rl).getVisibility());
        assertEquals(app.getString(R.string.cart_not_login_tip), text(loggedOut, R.id.tv_cart_main_empty));
        login.performClick();
        // The login button starts an activity whose class name ends with AccountActivity; the
        // intent is printed if the check fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(started), started.getComponent().getClassName().endsWith("AccountActivity"));

        login("13800000002");
        emptyCart(app);
        Activity empty = openCart();
        waitFor("empty view", () -> empty.findViewById(R.id.cart_main_empty_rl).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.cart_empty), text(empty, R.id.tv_cart_main_empty));
        // With a user logged in, the login button is hidden and the empty view shows the plain
        // empty-cart text.
        assertEquals(View.GONE, empty.findViewById(R.id.ib_cart_main_login).getVisibility());
    }

    @Test
    public void reservationWarnsFiveMinutesBeforeEmptiesTheCartAtItsEndAndIsExtendedOnce() throws Exception {
        login(TestSupport.USER);
        emptyCart(app);
        // CartHelper (which the app's screens start) relays the warning
        CartHelper.getInstance().addToCart(app, "30031", 1);
        waitFor("added", () -> CartHelper.getInstance().getCount() == 1);
        Activity cart = openCart();
        // The countdown is read from the screen only after the add has reached it.
        waitFor("countdown", () -> text(cart, R.id.cart_main_info_account_ttv).matches("(20:00|19:5\\d)"));
        // five minutes pass; the extend button gives back the whole time, once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(text(cart, R.id.cart_main_info_account_ttv).matches("1[45]:\\d\\d"));
        // The clock button gives the reservation back its full twenty minutes.
        cart.findViewById(R.id.cart_main_info_account_clock_bg).performClick();
        waitFor("extended", () -> text(cart, R.id.cart_main_info_account_ttv).matches("(20:00|19:5\\d)"));
        // A second press is refused with a toast, because each cart may be extended only once.
        cart.findViewById(R.id.cart_main_info_account_clock_bg).performClick();
        waitFor("refused", () -> ShadowToast.showedCustomToast("每个购物车只能延长一次时间", R.id.toast_message));
        // With the cart screen destroyed, only the timer outside it can start the warning.
        cartScreen.pause().stop().destroy();

        // with the cart screen gone, the warning comes five minutes before the end
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the timer starts counts
        }
        // After the extension the reservation has twenty minutes, so five minutes before its end
        // is fifteen minutes on; five seconds more give the timer slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).plusSeconds(5));
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertNotNull(warning);
        assertTrue(warning.getComponent().getClassName().endsWith("CartToTimeWarningActivity"));
        // The warning screen is built from the timer's intent, and its confirm button must lead
        // back to the cart screen.
        Activity dialog = Robolectric.buildActivity(CartToTimeWarningActivity.class, warning).setup().get();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(shadowOf(dialog).getNextStartedActivity().getComponent().getClassName().endsWith("CartMainActivity"));

        // at the end the server has let the goods go and the cart is empty
        http("/stub/cart_clock?advance=1200");
        // The server's clock is already past the end; five more looper minutes let the app's timer
        // fire and reload the cart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("cart emptied", () -> CartCreator.getCartController().getCartInfo() == null
                && CartCreator.getCartController().getHistorySizeInfoList().size() == 0
                && CartHelper.getInstance().getCount() == 0);
        // Once the goods are released, the remaining time reads zero.
        assertEquals(0, Cart.getRemainingTime());
        // A fresh history request lists the released lamp for re-buying.
        CartCreator.getCartController().getCartHistory(app, new VipAPICallback());
        waitFor("history", () -> !CartCreator.getCartController().getHistorySizeInfoList().isEmpty());
        assertEquals("30031", CartCreator.getCartController().getHistorySizeInfoList().get(0).sizeId);

        // logging out clears the cart kept on the device
        addToCart(app, "30031", 1);
        AccountHelper.getInstance().logout(app);
        // Logout's effects are checked only after 200 ms of running, which gives its handlers time
        // to clear the local cart and count.
        TestSupport.run(200);
        assertNull(CartCreator.getCartController().getCartInfo());
        assertEquals(0, CartHelper.getInstance().getCount());
    }

    @Test
    public void warningInTheBackgroundIsANotificationThatOpensTheApp() {
        // A process record of the app's package with background importance makes the app see
        // itself as not in the foreground.
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));
        // getInstance is called so the helper exists to receive the broadcast below.
        CartHelper.getInstance();
        // Activities started earlier are dropped, so the null check below sees only what the
        // broadcast starts.
        drain();
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.TIME_TO_NOTIFICATION);
        TestSupport.run(100);
        // In the background no activity is started; a notification is posted instead, and its
        // content intent opens MainActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("居家提醒您", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void addressesAreListedAddedWithAreaPickersModifiedAndDeleted() throws Exception {
        login("13800000003");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user centre's views exist only once MainActivity has built them.
        waitFor("user centre", () -> main.findViewById(R.id.tv_paid) != null);
        // Activities started while MainActivity was set up are dropped, so follow picks up the
        // address list.
        drain();
        main.findViewById(R.id.rl_address_manager).performClick();
        Activity admin = follow("AddressListActivity");
        ListView list = (ListView) admin.findViewById(R.id.address_list_lv);
        waitFor("addresses", () -> list.getAdapter().getCount() == 1);
        assertEquals("广东省 广州市 天河区 天河路208号", text(list.getAdapter().getView(0, null, list), R.id.addresslist_item_address_tv));

        admin.findViewById(R.id.consignee_gotoadd_btn).performClick();
        AddressModifyActivity form = (AddressModifyActivity) follow("AddressModifyActivity");
        // onRightClicked is the form's save action; with the name empty it only shows the no-name
        // toast.
        form.onRightClicked();
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.address_edit_tip_no_name), R.id.toast_message));
        ((EditText) form.findViewById(R.id.consignee_contact_name_value_et)).setText("小唯妈妈");
        ((EditText) form.findViewById(R.id.consignee_contact_mobile_value_et)).setText("13900000003");
        // A null name picks the first row of the delivery-day popup.
        pick(form, R.id.consignee_contact_transport_value_tv, null);
        pick(form, R.id.consignee_address_province_value_tv, "上海市");
        pick(form, R.id.consignee_address_city_value_tv, "上海市");
        pick(form, R.id.consignee_address_district_value_tv, "黄浦区");
        // All areas but the street are set, so saving stops at the no-street toast.
        form.onRightClicked();
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.address_edit_tip_no_street), R.id.toast_message));
        pick(form, R.id.consignee_address_street_value_tv, "外滩街道");
        ((EditText) form.findViewById(R.id.consignee_address_detail_et)).setText("中山东一路1号");
        form.onRightClicked();
        // The form finishes once the server accepts the new address, and the list then reloads to
        // two rows.
        waitFor("added", form::isFinishing);
        waitFor("two addresses", () -> list.getAdapter().getCount() == 2);
        assertEquals("上海市 黄浦区 外滩街道 中山东一路1号", text(list.getAdapter().getView(1, null, list), R.id.addresslist_item_address_tv));

        // modify: the form opens with the address's areas filled in
        list.getAdapter().getView(1, null, list).findViewById(R.id.addresslist_item_edit_layout).performClick();
        Activity edit = follow("AddressModifyActivity");
        // The edit form loads its areas asynchronously, so the test waits until the street shows.
        waitFor("areas", () -> "外滩街道".equals(text(edit, R.id.consignee_address_street_value_tv)));
        ((EditText) edit.findViewById(R.id.consignee_address_detail_et)).setText("中山东一路2号");
        ((AddressModifyActivity) edit).onRightClicked();
        waitFor("modified", () -> text(list.getAdapter().getView(1, null, list), R.id.addresslist_item_address_tv).endsWith("2号"));

        // delete after the confirm dialog (its right button)
        list.getAdapter().getView(1, null, list).findViewById(R.id.addresslist_item_del_layout).performClick();
        // The address delete uses a different dialog, confirmed through tv_dialog_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor("deleted", () -> list.getAdapter().getCount() == 1);
        // The controller's list shrinks with the view, so the delete reached the kept addresses.
        assertEquals(1, AddressCreator.getAddressController().getAddressList().size());
    }

    @Test
    public void checkoutCreatesTheOrderOnTheServerAndEmptiesTheCart() throws Exception {
        login(TestSupport.USER);
        emptyCart(app);
        addToCart(app, "30031", 1);
        Activity cart = openCart();
        waitFor("cart", () -> cart.findViewById(R.id.cart_main_info_rl).getVisibility() == View.VISIBLE);
        // Activities started while the cart screen opened are dropped, so follow picks up the
        // checkout screen.
        drain();
        cart.findViewById(R.id.cart_main_account_layout).performClick();
        Activity checkout = follow("CheckoutMainActivity");
        // Checkout fills in the user's address only after its request returns.
        waitFor("address", () -> "小居".equals(text(checkout, R.id.consignee_item_name_tv)));
        assertEquals("上海市 浦东新区 世纪大道100号", text(checkout, R.id.consignee_item_address_tv));
        assertEquals("¥599", text(checkout, R.id.checkout_pay_value_tv));
        ViewGroup goods = (ViewGroup) checkout.findViewById(R.id.checkout_detail_list_container_frt);
        // Each goods line is a TextView child of the detail container.
        assertEquals("黄铜落地灯 均码 ×1", ((TextView) goods.getChildAt(0)).getText().toString());
        // the address block opens the list to pick from
        checkout.findViewById(R.id.checkout_consignee_container_rlt).performClick();
        Activity pickAddress = follow("AddressListActivity");
        ListView addresses = (ListView) pickAddress.findViewById(R.id.address_list_lv);
        waitFor("addresses", () -> addresses.getAdapter().getCount() == 1);
        // Tapping an address while picking finishes the list and returns the choice to checkout.
        shadowOf(addresses).performItemClick(0);
        assertTrue(pickAddress.isFinishing());
        // Pay type 2 is whichever row carries the Integer tag 2.
        payWay(checkout, 2).performClick();
        checkout.findViewById(R.id.create_order_btn).performClick();
        waitFor("order", () -> checkout.isFinishing());
        assertEquals("货到付款", OrderCreator.getOrderController().getCurrentOrder().payStatusName);
        assertEquals("599", OrderCreator.getOrderController().getCurrentOrder().amounts.payTotal);
        // A created order also clears the device cart, and the next request for the server cart
        // answers with code -102.
        assertNull(CartCreator.getCartController().getCartInfo());
        // the server's cart is gone too
        assertEquals(-102, ((VipAPIStatus) reply(callback -> Cart.requestCartProducts(app, callback))).getCode());
    }

    @Test
    public void addressTheWarehouseDoesNotServeGivesTheDialogToChangeAddressOrCity() throws Exception {
        login("13800000002");
        emptyCart(app);
        addToCart(app, "30031", 1);
        Activity cart = openCart();
        waitFor("cart", () -> cart.findViewById(R.id.cart_main_info_rl).getVisibility() == View.VISIBLE);
        drain();
        cart.findViewById(R.id.cart_main_account_layout).performClick();
        Activity checkout = follow("CheckoutMainActivity");
        waitFor("address", () -> "阿家".equals(text(checkout, R.id.consignee_item_name_tv)));
        payWay(checkout, 2).performClick();
        checkout.findViewById(R.id.create_order_btn).performClick();
        // Creating the order fails for this user's address and shows a message dialog, which
        // leaves checkout open.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.order_create_tip_warehouse_error), text(dialog.findViewById(R.id.tv_dialog_msg)));
        assertFalse(checkout.isFinishing());

        // The cancel button opens the address form filled with the current address.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        Activity edit = follow("AddressModifyActivity");
        assertEquals("阿家", text(edit, R.id.consignee_contact_name_value_et));

        // change the city: the warehouse changes and the cart kept for the old one is cleared
        checkout.findViewById(R.id.create_order_btn).performClick();
        // The wait is for a dialog other than the first, so the second failure's dialog is the one
        // confirmed.
        waitFor("dialog again", () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Activity city = follow("WareHouseActivity");
        // Picking row 1 of the warehouse list starts the change of city.
        shadowOf((ListView) city.findViewById(R.id.ware_house_lv)).performItemClick(1);
        // a logged-in user confirms the change first
        ShadowDialog.getLatestDialog().findViewById(com.synerel.sdk.session.R.id.custom_dialog_btns_left_bt).performClick();
        // After the confirmed change, both the cart kept on the device and the one on the server
        // must be gone.
        TestSupport.run(200);
        assertNull(CartCreator.getCartController().getCartInfo());
        assertEquals(-102, ((VipAPIStatus) reply(callback -> Cart.requestCartProducts(app, callback))).getCode());
    }

    // ---- helpers

    /** Logs in; the app's screens then read the user, and AccountHelper loads the cart once after a login. */
    private static void login(String userName) {
        // After the login, getUserInfo loads the user, and 500 ms of running let the cart load
        // that follows it finish.
        TestSupport.login(userName);
        AccountHelper.getInstance().getUserInfo();
        TestSupport.run(500);
    }

    /** CartHelper.openCartActivity from a screen, then the cart screen it starts. */
    private Activity openCart() {
        // A plain host activity is needed because openCartActivity starts the cart screen from an
        // activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CartHelper.openCartActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CartMainActivity.class.getName(), intent.getComponent().getClassName());
        // The cart screen is built from the very intent the helper started, so its extras reach
        // the screen.
        cartScreen = Robolectric.buildActivity(CartMainActivity.class, intent).setup();
        TestSupport.run(100);
        return cartScreen.get();
    }

    /**
     * Empties Robolectric's queue of started activities so a later getNextStartedActivity sees
     * only new ones.
     */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the test starts counts
        }
    }

    /** Builds the next activity the app starts, which must be of that class. */
    private static Activity follow(String simpleName) throws Exception {
        final Intent[] started = new Intent[1];
        // The one-element array lets the polling lambda keep the intent it took off the queue.
        waitFor(simpleName, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Stripping everything up to the last dot leaves the simple class name to compare.
        assertEquals(simpleName, started[0].getComponent().getClassName().replaceAll(".*\\.", ""));
        // The intent's own class is loaded, so any activity type can be built without listing it
        // here.
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
        TestSupport.run(100);
        return activity;
    }

    /** The list row of the cart goods of that size, -1 when none. */
    private static int row(ListView list, String sizeId) {
        // Linear scan over every adapter position.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Header and other rows are skipped; only size rows wrap a SizeInfo.
            if (item instanceof CartGoodsListAdapter.SizeInfoWrapper
                    && sizeId.equals(((CartGoodsListAdapter.SizeInfoWrapper) item).sizeInfo.sizeId)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the area or delivery-day field and picks the row of that name (the first row when null) in its popup. */
    private static void pick(Activity form, int field, String name) {
        form.findViewById(field).performClick();
        waitFor("popup", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = findList(popup.getContentView());
        int index = 0;
        // When several rows share the name, the last one wins; with no match or a null name, index
        // stays 0, the first row.
        for (int i = 0; name != null && i < choices.getAdapter().getCount(); i++) {
            if (name.equals(((com.synerel.sdk.address.model.entity.AreaInfo) choices.getAdapter().getItem(i)).areaName)) {
                index = i;
            }
        }
        shadowOf(choices).performItemClick(index);
        TestSupport.run(200);
    }

    /**
     * Depth-first search that returns the first ListView in the popup's view tree, or null when it
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the checkout's pay-type list for that pay type (PayConstants.PAY_TYPE). */
    private static View payWay(Activity checkout, int payType) {
        waitFor("pay ways", () -> checkout.findViewById(com.synerel.sdk.pay.R.id.pay_type_container) != null
                && ((ViewGroup) checkout.findViewById(com.synerel.sdk.pay.R.id.pay_type_container)).getChildCount() > 0);
        ViewGroup ways = (ViewGroup) checkout.findViewById(com.synerel.sdk.pay.R.id.pay_type_container);
        for (int i = 0; i < ways.getChildCount(); i++) {
            // Pay rows carry their pay type as an Integer tag, and Integer.equals fails on a null
            // or non-Integer tag.
            if (Integer.valueOf(payType).equals(ways.getChildAt(i).getTag())) {
                return ways.getChildAt(i);
            }
        }
        // Fails the test when no row has that pay type.
        throw new AssertionError("no pay way " + payType);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // the id was not found.
        return ((TextView) view).getText().toString();
    }

    private static JSONObject http(String path) throws Exception {
        // A plain GET on BaseConfig.DOMAIN plus the path; a status of 400 or above makes
        // getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(BaseConfig.DOMAIN + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The body is read whole as UTF-8 and parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
