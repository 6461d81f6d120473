/*
 * Drives the coupon and gift-card screens with Robolectric against the test server, and checks
 * what each screen lists and how picking a coupon or card changes the checkout total and the order
 * it creates. A click only records an intent. The helpers read that intent with shadowOf and build
 * the next activity from it, and back() runs the finish and lifecycle steps by hand. Picks are
 * read back through VipPMS's current selection, and server state through fresh list requests.
 * Server state carries from test to test, so the code activated in job3 adds a row to the lists
 * that the rules tests count.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.login;
import static com.synerel.vsjj.TestSupport.addToCart;
import static com.synerel.vsjj.TestSupport.emptyCart;
import static com.synerel.vsjj.TestSupport.findText;
import static com.synerel.vsjj.TestSupport.reply;
import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;
import com.synerel.sdk.checkout.ui.CheckoutMainActivity;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.vippms.Coupon;
import com.synerel.sdk.vippms.VipPMS;
import com.synerel.sdk.vippms.VipPMSConfig;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.ui.activity.ActivateCouponActivity;
import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectV2Activity;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserCenterFragment;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon and gift card jobs of the seed user (data/coupons.json: two usable coupons, of 50 from 299
 * and of 300 from 2999, one used, one expired; codes JUJIA2026 and JUJIA8888; a gift card of 150),
 * through the vippms screens as SDKInit joins them, against the server. The server keeps its state
 * for the class, so the jobs run in name order.
 */
@RunWith(SandboxRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CouponJobsTest {

    /**
     * Runs before every test. The server is started first and only then is the user logged in, so
     * each test begins with a session and the shared server state.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        login();
    }

    @Test
    public void job1_myCouponsAndGiftCardFromUserCentreThenTheBadge() {
        // setup() takes the host activity through create, start and resume, so its fragment
        // manager can take a fragment straight away.
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = home.get();
        // commitNow attaches the user-centre fragment at once, so its coupon row can be found and
        // clicked on the next line. A plain commit would leave that row missing until the main
        // looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragment()).commitNow();
        host.findViewById(R.id.rl_coupon).performClick();
        // next() builds the admin screen from the intent that the click recorded, and fails if the
        // click started nothing or started a different class.
        PMSAdminActivity admin = next(host, PMSAdminActivity.class);
        final ListView list = (ListView) admin.findViewById(R.id.coupon_list_lv);
        // 可使用：两张；已失效：已使用、已过期各一张
        waitFor("coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals(admin.getString(R.string.sdk_coupon_section_useable), sectionText(list, 0));
        // row() builds a fresh view for position 1, so the checks read what the adapter binds for
        // the first usable coupon, not a view that is on screen.
        View first = row(list, 1);
        assertEquals("50", text(first, R.id.coupon_money_tv));
        assertEquals("满299元可用", text(first, R.id.coupon_money_uselimit_tv));
        assertEquals(admin.getString(R.string.sdk_coupon_section_useless), sectionText(list, 3));
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.coupon_useless_used_tab_v).getVisibility());
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.coupon_useless_expired_tab_v).getVisibility());

        // The gift-card tab loads its data separately, so the card view is only checked once it
        // exists and is visible.
        admin.findViewById(R.id.pms_tab_giftcard_v).performClick();
        waitFor("gift card", () -> admin.findViewById(R.id.giftCardView) != null
                && admin.findViewById(R.id.giftCardView).getVisibility() == View.VISIBLE);
        // The card shows 150.00 available and 50.00 used.
        assertEquals("150.00", text(admin, R.id.availableMoney));
        assertEquals("50.00", text(admin, R.id.used));
        assertEquals("GC88000001", text(admin, R.id.fid));

        // 回到个人中心：4张代金券加一张可用的优惠券
        home.pause().stop().restart().start().resume();
        // The badge is read after the host has been taken back through restart and resume, so it
        // shows whatever the user centre loads when it comes back to the front.
        assertEquals("5", text(host, R.id.tv_coupon_number));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_coupon_number).getVisibility());
    }

    @Test
    public void job2_usableCouponAtCheckoutLowersTheTotalAndDroppingItKeepsNone() {
        // checkout() leaves exactly one item of size 30031 in the cart, so the coupon and card
        // amounts below are taken off a single known price.
        Activity checkout = checkout("30031");
        final TextView pay = (TextView) checkout.findViewById(R.id.checkout_pay_value_tv);
        // ¥599 is the total with nothing picked. Every later total in this test is worked from it.
        assertEquals("¥599", pay.getText().toString());
        // select() clicks the checkout's discount row and fails unless the plain pick screen is
        // the one started.
        ActivityController<? extends Activity> select = select(checkout, PMSSelectActivity.class);
        // 转屏重建：界面还在，尚未选择
        select.recreate();
        // After recreate() the controller holds a new activity instance, so the list below must be
        // looked up on select.get() again and not kept from before.
        assertFalse(select.get().isFinishing());
        // 本单可用：满299减50；满2999的不在其中
        final ListView list = (ListView) select.get().findViewById(R.id.coupon_list_lv);
        // Two rows are one header plus the single coupon this order reaches, because JUJIA2026 is
        // only activated in job3.
        waitFor("usable coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(select.get().getString(R.string.sdk_coupon_section_incart_useable), sectionText(list, 0));
        // performItemClick goes through the list's click listener with position and id 1, the way
        // a tap on the first coupon would.
        list.performItemClick(row(list, 1), 1, 1);
        // The pick only reaches the checkout once the pick screen has finished, so the current
        // selection and the total are read after back().
        back(select);
        assertEquals("JJ20261201", VipPMS.getCurrentUsedSelectPMSInfo().brandCoupon);
        // 599 minus the 50 off comes to ¥549. The total is recomputed by a request, so the test
        // waits for it.
        waitFor("total less the coupon", () -> "¥549".equals(pay.getText().toString()));
        assertEquals("-¥50", text(checkout, R.id.checkout_favactive_total_value_tv));

        // 再进入时选着正在用的券；取消选择后返回，不再用券
        select = select(checkout, PMSSelectActivity.class);
        final ListView again = (ListView) select.get().findViewById(R.id.coupon_list_lv);
        waitFor("usable coupons", () -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        // Reopening the screen shows the coupon in use as selected. Tapping it again clears the
        // pick, and the checks below expect no selection and the full ¥599.
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.coupon_select_v).getVisibility());
        again.performItemClick(row(again, 1), 1, 1);
        back(select);
        assertNull(VipPMS.getCurrentUsedSelectPMSInfo());
        waitFor("total without coupon", () -> "¥599".equals(pay.getText().toString()));
    }

    @Test
    public void job3_activateCouponByCodeFromTheCouponTab() {
        // useActivateCoupon is a static flag and keeps its value into later tests, so the finally
        // block sets it back to false.
        VipPMSConfig.useActivateCoupon = true;
        try {
            PMSAdminActivity admin = Robolectric.buildActivity(PMSAdminActivity.class).setup().get();
            final ListView list = (ListView) admin.findViewById(R.id.coupon_list_lv);
            // Six rows, the same as in job1, before any code is activated.
            waitFor("coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
            // The title bar's right button starts the activate screen. Its intent is taken from
            // the admin screen's shadow, because Robolectric records started activities but does
            // not launch them.
            admin.findViewById(R.id.titlebar_right_container).performClick();
            ActivityController<ActivateCouponActivity> screen = Robolectric.buildActivity(ActivateCouponActivity.class,
                    shadowOf(admin).getNextStartedActivity()).setup();
            // 转屏重建不算离开，结果在真正返回时才回调
            screen.recreate();
            final ActivateCouponActivity activate = screen.get();
            final EditText code = (EditText) activate.findViewById(R.id.coupon_activate_sn_tv);

            // An unknown code should show both the invalid-code mark and the toast, and the test
            // waits for both of them.
            code.setText("NOSUCH01");
            activate.findViewById(R.id.coupon_activate_submit_v).performClick();
            waitFor("invalid code", () -> activate.findViewById(R.id.coupon_activate_invalid_sn_v).getVisibility() == View.VISIBLE
                    && ShadowToast.showedCustomToast("请输入正确的券码", R.id.toast_message));

            code.setText("JUJIA2026");
            activate.findViewById(R.id.coupon_activate_submit_v).performClick();
            waitFor("activated", () -> ShadowToast.showedCustomToast("激活成功", R.id.toast_message));
            // On success the code field is emptied and the invalid mark is hidden again.
            assertEquals("", code.getText().toString());
            assertEquals(View.GONE, activate.findViewById(R.id.coupon_activate_invalid_sn_v).getVisibility());

            // 返回：券列表重新请求，新券在可使用的一组
            activate.onBackPressed();
            screen.pause().stop().destroy();
            // The list grows from six to seven rows. Row 1 is the new code, the first entry under
            // the usable header.
            waitFor("list with the new coupon", () -> list.getAdapter().getCount() == 7);
            assertEquals("JUJIA2026", text(row(list, 1), R.id.coupon_sn_value_tv));
        } finally {
            VipPMSConfig.useActivateCoupon = false;
        }
    }

    @Test
    public void job4_giftCardAtCheckoutPaysPartOfTheOrder() {
        // Same single item as job2, so the total without a pick is ¥599.
        Activity checkout = checkout("30031");
        final TextView pay = (TextView) checkout.findViewById(R.id.checkout_pay_value_tv);
        ActivityController<? extends Activity> select = select(checkout, PMSSelectActivity.class);
        final Activity screen = select.get();
        // On the pick screen the gift card is chosen by clicking the card view itself, not a list
        // row. The pick is then read back through favourableId, not brandCoupon.
        screen.findViewById(R.id.pms_tab_giftcard_v).performClick();
        waitFor("gift card", () -> screen.findViewById(R.id.giftCardView) != null
                && screen.findViewById(R.id.giftCardView).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.giftCardView).performClick();
        back(select);
        assertEquals("GC88000001", VipPMS.getCurrentUsedSelectPMSInfo().favourableId);
        // 599 minus the card's 150 balance comes to ¥449.
        waitFor("total less the card's balance", () -> "¥449".equals(pay.getText().toString()));

        // The pay type is picked by its tag value before the order is submitted. The checkout
        // finishing is taken as the sign that the order was created.
        payWay(checkout, 2).performClick();
        checkout.findViewById(R.id.create_order_btn).performClick();
        waitFor("order", checkout::isFinishing);
        Order order = OrderCreator.getOrderController().getCurrentOrder();
        // The order records 150 under couponTotal and 449 as the sum to pay. Both amounts are
        // strings.
        assertEquals("150", order.amounts.couponTotal);
        assertEquals("449", order.amounts.payTotal);
        // 卡上的150元由这张订单占用
        PMSAdminActivity admin = Robolectric.buildActivity(PMSAdminActivity.class).setup().get();
        admin.findViewById(R.id.pms_tab_giftcard_v).performClick();
        waitFor("gift card", () -> admin.findViewById(R.id.giftCardView) != null
                && admin.findViewById(R.id.giftCardView).getVisibility() == View.VISIBLE);
        // A fresh admin screen now shows 0.00 available and 150.00 locked: the whole 150 balance
        // is held by this order.
        assertEquals("0.00", text(admin, R.id.availableMoney));
        assertEquals("150.00", text(admin, R.id.lockedMoney));
    }

    @Test
    public void rules1_newUsableListShowsBothSectionsAndReportsThePickedCoupon() {
        // useNewUsableCouponAPI switches the checkout to the V2 pick screen. select() checks that
        // the V2 screen is the class started.
        VipPMSConfig.useNewUsableCouponAPI = true;
        try {
            Activity checkout = checkout("30011");
            final TextView pay = (TextView) checkout.findViewById(R.id.checkout_pay_value_tv);
            ActivityController<? extends Activity> select = select(checkout, PMSSelectV2Activity.class);
            select.recreate();
            assertFalse(select.get().isFinishing());
            // 1999元：激活的满100减30、满299减50本单可用，满2999减300本单不可用
            final ListView list = (ListView) select.get().findViewById(R.id.coupon_list_lv);
            // Five rows: the usable header, JUJIA2026 and JJ20261201, then the not-usable header
            // and JJ20261202. This only holds once job3 has activated JUJIA2026.
            waitFor("coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
            assertEquals("JUJIA2026", text(row(list, 1), R.id.coupon_sn_value_tv));
            assertEquals("JJ20261201", text(row(list, 2), R.id.coupon_sn_value_tv));
            assertEquals(select.get().getString(R.string.sdk_coupon_section_incart_useless), sectionText(list, 3));
            assertEquals("JJ20261202", text(row(list, 4), R.id.coupon_sn_value_tv));
            // Position 2 is JJ20261201, the 50-off coupon, so the total drops from ¥1999 to ¥1949.
            list.performItemClick(row(list, 2), 2, 2);
            back(select);
            assertEquals("JJ20261201", VipPMS.getCurrentUsedSelectPMSInfo().brandCoupon);
            waitFor("total less the coupon", () -> "¥1949".equals(pay.getText().toString()));
        } finally {
            VipPMSConfig.useNewUsableCouponAPI = false;
            // Besides resetting the flag, the pick made here is cancelled, so later tests start
            // with no coupon selected.
            VipPMS.cancelUseQuietly(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void rules2_codeActivatedWhilePickingThatTheOrderDoesNotReachSaysSo() {
        VipPMSConfig.useActivateCoupon = true;
        try {
            Activity checkout = checkout("30031");
            ActivityController<? extends Activity> select = select(checkout, PMSSelectActivity.class);
            final ListView list = (ListView) select.get().findViewById(R.id.coupon_list_lv);
            // Three rows at the 599 checkout: the usable header, JUJIA2026 and JJ20261201.
            waitFor("usable coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            select.get().findViewById(R.id.titlebar_right_container).performClick();
            // The activate screen here starts from the pick screen, so its intent comes from that
            // activity's shadow.
            ActivityController<ActivateCouponActivity> screen = Robolectric.buildActivity(ActivateCouponActivity.class,
                    shadowOf(select.get()).getNextStartedActivity()).setup();
            ((EditText) screen.get().findViewById(R.id.coupon_activate_sn_tv)).setText("JUJIA8888");
            screen.get().findViewById(R.id.coupon_activate_submit_v).performClick();
            // 满5000可用：已激活，但本单不可用
            final String notSuit = screen.get().getString(R.string.sdk_pms_activate_coupon_tip_success_notsuit);
            // This code activates, but the order does not reach its threshold. The screen says so
            // in a dialog, and the test finds the dialog by searching its decor view for the
            // not-suit string.
            waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notSuit) != null);
            back(screen);
            // After returning, the list is still three rows, because the new coupon is not usable
            // for this order.
            waitFor("list again", () -> list.getAdapter().getCount() == 3);
            back(select);
        } finally {
            VipPMSConfig.useActivateCoupon = false;
        }
    }

    @Test
    public void rules3_anOrderUsesItsCouponAndCancellingTheOrderGivesItBack() {
        Activity checkout = checkout("30031");
        final TextView pay = (TextView) checkout.findViewById(R.id.checkout_pay_value_tv);
        ActivityController<? extends Activity> select = select(checkout, PMSSelectActivity.class);
        final ListView list = (ListView) select.get().findViewById(R.id.coupon_list_lv);
        // Row 2 is JJ20261201, checked by its code before it is clicked, because row 1 now holds
        // JUJIA2026.
        waitFor("usable coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("JJ20261201", text(row(list, 2), R.id.coupon_sn_value_tv));
        list.performItemClick(row(list, 2), 2, 2);
        back(select);
        waitFor("total less the coupon", () -> "¥549".equals(pay.getText().toString()));
        // 支付宝：订单未支付
        payWay(checkout, 5).performClick();
        checkout.findViewById(R.id.create_order_btn).performClick();
        waitFor("order", checkout::isFinishing);
        Order order = OrderCreator.getOrderController().getCurrentOrder();
        assertEquals("50", order.amounts.couponTotal);
        // coupon() asks the server for the list again, so the status read here is the server's
        // state after the order was created.
        assertEquals(CouponItem.STATUS_USED, coupon("JJ20261201").status);

        // 取消订单（从订单列表，如订单页所为）
        reply(callback -> OrderCreator.getOrderController().requestOrders(checkout, callback));
        Object canceled = reply(callback -> OrderCreator.getOrderController().cancelOrder(checkout, order.orderSn, callback));
        // The result is printed as the failure message, so a rejected cancel shows the server's
        // status instead of a bare false.
        assertFalse(String.valueOf(canceled), canceled instanceof VipAPIStatus);
        assertEquals(CouponItem.STATUS_USABLE, coupon("JJ20261201").status);
    }

    /** The user's coupon of that number, as the server lists it now. */
    private static CouponItem coupon(String couponSn) {
        // The list is requested first, so getCouponList reflects the server as it is now. An
        // unknown code fails the test instead of returning null.
        reply(callback -> Coupon.requestCouponList(RuntimeEnvironment.getApplication(), callback));
        for (CouponItem item : Coupon.getCouponList()) {
            if (couponSn.equals(item.couponSn)) {
                return item;
            }
        }
        throw new AssertionError("no coupon " + couponSn);
    }

    /** The cart holding just one of that size, and the checkout screen showing it. */
    private static Activity checkout(String sizeId) {
        // The cart is emptied before the single item is added, so totals do not depend on what
        // earlier tests left behind.
        emptyCart(RuntimeEnvironment.getApplication());
        addToCart(RuntimeEnvironment.getApplication(), sizeId, 1);
        Activity checkout = Robolectric.buildActivity(CheckoutMainActivity.class).setup().get();
        // Waiting for the consignee name ensures the checkout's address request has come back
        // before any test clicks on the screen.
        waitFor("address", () -> "小居".equals(text(checkout, R.id.consignee_item_name_tv)));
        return checkout;
    }

    /** The checkout's 选择优惠 row clicked: the pick screen of that type, started; the pick is VipPMS's current one. */
    private static ActivityController<? extends Activity> select(Activity checkout, Class<? extends Activity> type) {
        // Both pick screens are started from the same checkout row. The type parameter only
        // decides which class the started intent must name.
        checkout.findViewById(R.id.checkout_extra_container_rlt).performClick();
        Intent intent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The back key: the screen finishes and is destroyed. */
    private static void back(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        // Robolectric does not drive the lifecycle after finish(), so the controller takes the
        // screen through pause, stop and destroy. The caller sees the pick only after that.
        screen.pause().stop().destroy();
    }

    /** The row of the checkout's pay-type list for that pay type (PayConstants.PAY_TYPE). */
    private static View payWay(Activity checkout, int payType) {
        // The pay rows are added once the pay types have loaded. The container can be missing or
        // empty before then, so both are waited on.
        waitFor("pay ways", () -> checkout.findViewById(com.synerel.sdk.pay.R.id.pay_type_container) != null
                && ((ViewGroup) checkout.findViewById(com.synerel.sdk.pay.R.id.pay_type_container)).getChildCount() > 0);
        ViewGroup ways = (ViewGroup) checkout.findViewById(com.synerel.sdk.pay.R.id.pay_type_container);
        for (int i = 0; i < ways.getChildCount(); i++) {
            // Each row carries its pay type as an Integer tag.
            // Integer.valueOf(payType).equals(tag) compares values and is false for a null or
            // non-Integer tag.
            if (Integer.valueOf(payType).equals(ways.getChildAt(i).getTag())) {
                return ways.getChildAt(i);
            }
        }
        throw new AssertionError("no pay way " + payType);
    }

    /** Follows the activity that from started, checks its class and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent, so any extras the caller put in reach
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // The convertView is null, so every call inflates and binds a new view for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String sectionText(ListView list, int position) {
        return text(row(list, position), R.id.coupon_section_tv);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
