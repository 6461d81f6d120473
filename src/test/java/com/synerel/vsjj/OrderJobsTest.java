/*
 * Order tests that start from the user centre on the home screen: counts, lists, detail, cancel,
 * pay again, logistics and returns. Every test logs a user in through userCentre(), waits until
 * that user's orders have loaded, and empties the record of started activities. After that,
 * follow() builds each screen that a click starts. Changes are checked on screen and then on the
 * server, through serverOrder(), which asks for the order list again. The order list, the detail
 * and the return pages are all started as OrderActivity, so follow() checks only the class name
 * and the waits decide which page has opened.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.reply;
import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.logistics.LogisticsCreator;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.returngoods.ReturnCreator;
import com.synerel.sdk.returngoods.ui.adapter.ReturnGoodsListAdapter;
import com.synerel.vsjj.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Order jobs from the user centre: counts, lists, detail, cancel, repay, logistics, returns.
 * Seed orders (stubs/server/data/orders.json): 13800000002 (two unpaid, one being packed, one
 * cancelled) and 13800000003 (one unpaid) are only read; 13800000001 has an order for each job that
 * changes one.
 */
@RunWith(SandboxRunner.class)
public class OrderJobsTest {

    /**
     * The user whose seed orders are only read, so the tests that change orders use other
     * accounts.
     */
    private static final String READER = "13800000002";

    @Before
    public void setUp() {
        // The order manager is reset before any login, so counts and lists hold only the orders of
        // the user that this test logs in.
        TestSupport.startServer();
        // a new process: no orders kept from another user
        OrderCreator.getOrderManager().resetOrder();
    }

    @Test
    public void orderCountsShowOnTheUserCentreAndGoOnLogout() throws Exception {
        Activity main = userCentre(READER);
        TextView unpaid = (TextView) main.findViewById(R.id.tv_paid_number);
        TextView undelivered = (TextView) main.findViewById(R.id.tv_delivery_number);
        // The unpaid count appears only once the orders have loaded, so it is waited on before
        // either count is read.
        waitFor("order counts", () -> unpaid.getVisibility() == View.VISIBLE);
        assertEquals("2", unpaid.getText().toString());
        assertEquals("1", undelivered.getText().toString());

        main.findViewById(R.id.rl_app_setting).performClick();
        Activity settings = follow("SettingCenterActivity");
        settings.findViewById(R.id.btn_setting_logoff).performClick();
        // The logout confirmation is a PopupWindow, not a Dialog, so it is taken from the
        // application's shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.confirm).performClick();
        // The counts are checked after TestSupport.run(300), which follows the logout
        // confirmation.
        TestSupport.run(300);
        assertEquals(View.GONE, unpaid.getVisibility());
        assertEquals(View.GONE, undelivered.getVisibility());
    }

    @Test
    public void anOrderCreatedFromTheCartRaisesTheUserCentreCount() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        TextView undelivered = (TextView) main.findViewById(R.id.tv_delivery_number);
        // the shipped seed order at least
        int before = OrderCreator.getOrderController().getUnReceiverNumber();
        waitFor("undelivered count", () -> undelivered.getText().toString().equals(String.valueOf(before)));

        // what the checkout's submit calls: cash on delivery to the user's address
        assertFalse(reply(callback -> Cart.addToCart(main, "30011", "1", callback)) instanceof VipAPIStatus);
        // createOrder is called directly with the checkout's arguments. On success the callback
        // gets a List, and a failure shows up as a VipAPIStatus.
        Object created = reply(callback -> OrderCreator.getOrderController().createOrder(main, "1", "8", null, "0", "",
                "1", true, callback));
        assertTrue(created instanceof java.util.List);
        // The pay-result screen is followed here, which also consumes its intent, so the count is
        // waited on with no screen left pending.
        follow("OrderPayResultActivity");
        waitFor("count of the new order", () -> undelivered.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(before + 1, OrderCreator.getOrderController().getUnReceiverNumber());
    }

    @Test
    public void orderListsOpenFromTheUserCentreAndRowsOpenTheirDetail() throws Exception {
        Activity main = userCentre(READER);
        waitFor("order counts", () -> main.findViewById(R.id.tv_paid_number).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.tv_paid).performClick();
        Activity unpaidList = follow("OrderActivity");
        ListView unpaid = list(unpaidList);
        // Two rows: the reader's two unpaid seed orders.
        assertEquals(2, unpaid.getAdapter().getCount());
        assertEquals("待支付", rowText(unpaid, "16121600011", R.id.order_pay_type_tv));
        // account_order_merge is visible on this two-order unpaid list.
        assertEquals(View.VISIBLE, unpaidList.findViewById(R.id.account_order_merge).getVisibility());
        Activity unpaidDetail = openRow(unpaid, "16121600011");
        waitFor("unpaid detail", () -> unpaidDetail.findViewById(R.id.pay_panel).getVisibility() == View.VISIBLE);
        // The unpaid detail is ready once its pay panel is visible, and the total is read only
        // after that.
        assertEquals("¥1208", text(unpaidDetail, R.id.order_pay_total_tv));

        main.findViewById(R.id.tv_delivery).performClick();
        ListView undelivered = list(follow("OrderActivity"));
        assertEquals(1, undelivered.getAdapter().getCount());
        Activity detail = openRow(undelivered, "16121300012");
        waitFor("undelivered detail", () -> text(detail, R.id.order_status_tv).equals("已打包"));
        ViewGroup progress = (ViewGroup) detail.findViewById(R.id.status_progress);
        // Child 1 of the progress strip is enabled and child 2 is not, for an order whose status
        // reads 已打包.
        assertTrue(progress.getChildAt(1).isEnabled());
        assertFalse(progress.getChildAt(2).isEnabled());

        main.findViewById(R.id.tv_all_order).performClick();
        ListView all = list(follow("OrderActivity"));
        // Four rows, all of the reader's seed orders: two unpaid, one being packed and one
        // cancelled.
        assertEquals(4, all.getAdapter().getCount());
        assertEquals("已取消", rowText(all, "16112000013", R.id.order_status_tv));
    }

    @Test
    public void aDetailThatArrivesAfterAnotherOrderWasOpenedStaysWithItsOwnOrder() throws Exception {
        Activity main = userCentre(READER);
        Order other = OrderCreator.getOrderManager().getOrderBySn("16121300012");
        String otherStatus = other.statusName;
        OrderCreator.getOrderController().setCurrentSn("16121600011");
        // The current sn is switched inside the call, straight after the detail request is made.
        // The reply must still carry the sn in force when the request was sent, and the other
        // order's status must stay as it was.
        Object detail = reply(callback -> {
            OrderCreator.getOrderController().requestOrderDetail(main, callback);
            OrderCreator.getOrderController().setCurrentSn("16121300012");
        });
        assertEquals("16121600011", ((Order) detail).orderSn);
        assertEquals(otherStatus, other.statusName);
    }

    @Test
    public void aSingleUnpaidOrderOpensItsDetailAtOnce() throws Exception {
        Activity main = userCentre("13800000003");
        // This user has one unpaid order, so the tap opens its detail instead of a list. The wait
        // checks the detail's sn field for that order.
        main.findViewById(R.id.tv_paid).performClick();
        Activity detail = follow("OrderActivity");
        TextView sn = (TextView) detail.findViewById(R.id.order_sn_tv);
        waitFor("unpaid detail", () -> sn.getText().toString().equals("订单号：16121600021"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_panel).getVisibility());
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItOnTheServerAndInTheLists() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        main.findViewById(R.id.tv_all_order).performClick();
        ListView all = list(follow("OrderActivity"));
        Activity detail = openRow(all, "16121600001");
        waitFor("unpaid detail", () -> detail.findViewById(R.id.pay_panel).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.order_cancel_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button of the custom dialog confirms the cancel.
        dialog.findViewById(com.synerel.sdk.session.R.id.custom_dialog_btns_right_bt).performClick();
        waitFor("cancelled", () -> ShadowToast.showedCustomToast("订单已取消", R.id.toast_message));
        // The detail switches to 已取消 and hides the pay panel. The list row changes too, even
        // though the list is not reloaded here.
        assertEquals("已取消", text(detail, R.id.order_status_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.pay_panel).getVisibility());
        assertEquals("已取消", rowText(all, "16121600001", R.id.order_status_tv));
        // After the cancel the server's status for this order reads "99".
        assertEquals("99", serverOrder("16121600001").status);
    }

    @Test
    public void payingAnUnpaidOrderAgainAndSwitchingItToCashOnDelivery() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        main.findViewById(R.id.tv_all_order).performClick();
        ListView all = list(follow("OrderActivity"));

        // Alipay: the client is missing, so the order stays unpaid and the failed page shows
        Activity pay = payScreen(all, "16121600005");
        // The tag 5 row picks the pay way the comment above names. The pay screen then finishes,
        // the failed-result page opens, and the server status stays "0".
        payWay(pay, 5).performClick();
        pay.findViewById(R.id.order_pay_commit_btn).performClick();
        Activity failed = follow("OrderPayResultActivity");
        assertTrue(pay.isFinishing());
        assertEquals("支付未成功", text(failed, R.id.tv_fail_title));
        assertEquals("0", serverOrder("16121600005").status);

        // cash on delivery: only the pay way is saved, and the order goes on its way
        pay = payScreen(all, "16121600005");
        payWay(pay, 2).performClick();
        pay.findViewById(R.id.order_pay_commit_btn).performClick();
        // pay is assigned twice in this method, so the lambda below reads it through the final
        // copy cod.
        Activity cod = pay;
        waitFor("pay way saved", cod::isFinishing);
        Order order = serverOrder("16121600005");
        // The server now reads status "1" and payTypeName 货到付款, and the list row shows 审核中.
        assertEquals("1", order.status);
        assertEquals("货到付款", order.payTypeName);
        assertEquals("审核中", rowText(all, "16121600005", R.id.order_status_tv));
    }

    @Test
    public void aShippedOrderShowsItsCarrierNumberAndSteps() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        main.findViewById(R.id.tv_all_order).performClick();
        Activity detail = openRow(list(follow("OrderActivity")), "16121200002");
        View logistics = detail.findViewById(R.id.order_logistics_btn);
        // The tracking button only shows once the shipped detail has loaded, so its visibility is
        // the wait condition.
        waitFor("shipped detail", () -> logistics.getVisibility() == View.VISIBLE);

        logistics.performClick();
        Activity tracking = follow("JuJiaLogisticsActivity");
        // The carrier field is filled when the tracking request returns, so a non-empty name marks
        // that the page has loaded.
        waitFor("tracking", () -> text(tracking, R.id.trans_com).length() > 0);
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.transport_panel).getVisibility());
        assertEquals("顺丰速运", text(tracking, R.id.trans_com));
        assertEquals("SF1029384756", text(tracking, R.id.order_logistics_sn_tv));
        ListView steps = (ListView) tracking.findViewById(R.id.order_logistics_lv);
        assertEquals(3, steps.getAdapter().getCount());
        // Position 0 holds the newest of the three steps.
        View newest = steps.getAdapter().getView(0, null, steps);
        assertEquals("快件已到达【上海浦东集散中心】", ((TextView) newest.findViewById(R.id.logistics_track_remark_tv)).getText().toString());
    }

    @Test
    public void returningGoodsOfAReceivedOrderChangesItsStateAndShowsTheReturn() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        main.findViewById(R.id.tv_all_order).performClick();
        Activity detail = openRow(list(follow("OrderActivity")), "16120900003");
        TextView returnButton = (TextView) detail.findViewById(R.id.order_return_status_btn);
        // The return button only shows once the received detail has loaded. Its text reads 申请退货
        // before a return and 退货详情 after one.
        waitFor("received detail", () -> returnButton.getVisibility() == View.VISIBLE);
        assertEquals("申请退货", returnButton.getText().toString());

        returnButton.performClick();
        Activity goods = follow("OrderActivity");
        ListView rows = (ListView) goods.findViewById(R.id.return_goodslist__sdk_lv);
        waitFor("returnable goods", () -> rows.getAdapter().getCount() > 0);
        // returnable: the sofa; not returnable: the tableware
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.return_goodslist_submit_layout).getVisibility());
        goods.findViewById(R.id.return_goodslist_submit_v).performClick();
        // Submitting with nothing selected only shows a toast and starts no screen.
        assertTrue(ShadowToast.showedCustomToast("请选择要退货的商品", R.id.toast_message));

        // Clicking the select area of row 1 marks that item. The submit then opens the success
        // page and finishes the goods page.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.returnSelect_layout).performClick();
        goods.findViewById(R.id.return_goodslist_submit_v).performClick();
        Activity success = follow("OrderActivity");
        assertNotNull(success.findViewById(R.id.return_success_know_btn));
        assertTrue(goods.isFinishing());

        // The detail's button text changes once the return is recorded. The server's returnStatus
        // then reads "1".
        waitFor("detail shows the return", () -> "退货详情".equals(returnButton.getText().toString()));
        assertEquals("1", serverOrder("16120900003").returnStatus);
        returnButton.performClick();
        Activity returned = follow("OrderActivity");
        waitFor("return detail", () -> text(returned, R.id.return_detail_address_consignee_tv).length() > 0);
        assertEquals("唯品居家退货组", text(returned, R.id.return_detail_address_consignee_tv));
        // The return detail shows the returns desk as consignee and ¥1999 as the refund.
        assertEquals("¥1999", text(returned, R.id.return_detail_amount_return_wallet_tv));
    }

    @Test
    public void onlyAnUnpaidOrderCanBeCancelledAndOnlyAShippedOneTracked() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        main.findViewById(R.id.tv_all_order).performClick();
        Activity detail = openRow(list(follow("OrderActivity")), "16121200002");
        waitFor("shipped detail", () -> detail.findViewById(R.id.order_logistics_btn).getVisibility() == View.VISIBLE);
        // The shipped detail has no pay panel, so the cancel below is sent straight to the
        // controller, not through the screen.
        assertEquals(View.GONE, detail.findViewById(R.id.pay_panel).getVisibility());

        // a caller cancelling a shipped order gets the server's refusal and the order stays as it is
        Object result = reply(callback -> OrderCreator.getOrderController().cancelOrder(main, "16121200002", callback));
        // The refusal comes back as a VipAPIStatus carrying the server's message, and the order's
        // server status stays "4".
        assertEquals("订单当前状态不能取消", ((VipAPIStatus) result).getMessage());
        assertEquals("4", serverOrder("16121200002").status);

        // an order not yet sent out has no tracking
        result = reply(callback -> LogisticsCreator.getLogisticsController().requestLogistics(main, "16121600005", callback));
        assertEquals("订单尚未发货，暂无物流信息", ((VipAPIStatus) result).getMessage());
    }

    @Test
    public void goodsSignedForTooLongAgoCannotBeReturned() throws Exception {
        Activity main = userCentre(TestSupport.USER);
        main.findViewById(R.id.tv_all_order).performClick();
        Activity detail = openRow(list(follow("OrderActivity")), "16111000004");
        View returnButton = detail.findViewById(R.id.order_return_status_btn);
        waitFor("received detail", () -> returnButton.getVisibility() == View.VISIBLE);

        returnButton.performClick();
        Activity goods = follow("OrderActivity");
        ListView rows = (ListView) goods.findViewById(R.id.return_goodslist__sdk_lv);
        waitFor("goods", () -> rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount());
        // The second row is of the unreturnable view type. With nothing returnable, the submit
        // layout stays hidden.
        assertEquals(ReturnGoodsListAdapter.TYPE_UNRETURNABLE, rows.getAdapter().getItemViewType(1));
        assertEquals(View.GONE, goods.findViewById(R.id.return_goodslist_submit_layout).getVisibility());

        // and an order that was not signed for is refused by the server
        OrderCreator.getOrderController().setCurrentSn("16121200002");
        Object result = reply(callback -> ReturnCreator.getReturnController().commitReturn(main, "30021:1:1", callback));
        assertEquals("该订单不能申请退货", ((VipAPIStatus) result).getMessage());
    }

    // ---- helpers ----

    /** Logs the user in and opens the home screen, whose drawer then holds the user centre with the user's orders. */
    private static Activity userCentre(String userName) {
        TestSupport.login(userName);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("user centre", () -> main.findViewById(R.id.tv_paid) != null);
        // The list must be non-empty and no request in flight, so a count read later is not taken
        // from a half-loaded list.
        waitFor("orders", () -> !OrderCreator.getOrderController().getAllOrders().isEmpty()
                && !OrderCreator.getOrderController().isReqOrders());
        // Draining the started-activity record leaves only intents caused by the test's own clicks
        // for follow() to find.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the test starts counts
        }
        return main;
    }

    /** Builds the next activity the app starts, which must be of that class. */
    private static Activity follow(String simpleName) throws Exception {
        // The lambda cannot assign a local variable, so the intent it polls is kept in a one-slot
        // array.
        final Intent[] started = new Intent[1];
        waitFor(simpleName, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        // The regex removes everything up to the last dot, so both ".ui.OrderActivity" and a full
        // class name compare as "OrderActivity".
        assertEquals(simpleName, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built from the followed intent, so extras such as the order sn reach the
        // new screen. TestSupport.run(100) follows before it is returned.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        TestSupport.run(100);
        return activity;
    }

    /** From the order's row: its unpaid detail, then its pay button, to the pay screen with its pay ways loaded. */
    private static Activity payScreen(ListView list, String orderSn) throws Exception {
        Activity detail = openRow(list, orderSn);
        waitFor("unpaid detail", () -> detail.findViewById(R.id.pay_panel).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.pay).performClick();
        // The detail finishes as it starts the pay screen, so the next follow() finds the pay
        // screen.
        assertTrue(detail.isFinishing());
        Activity pay = follow("OrderPayActivity");
        ViewGroup ways = (ViewGroup) pay.findViewById(R.id.pay_type_container);
        // The pay ways load after the screen opens, so the screen is only returned once at least
        // one pay row exists.
        waitFor("pay ways", () -> ways.getChildCount() > 0);
        return pay;
    }

    /** The row of the pay-type list for that pay type (PayConstants.PAY_TYPE). */
    private static View payWay(Activity pay, int payType) {
        ViewGroup ways = (ViewGroup) pay.findViewById(R.id.pay_type_container);
        for (int i = 0; i < ways.getChildCount(); i++) {
            // Rows are matched by their Integer tag. A row whose tag is null or not an Integer
            // never matches.
            if (Integer.valueOf(payType).equals(ways.getChildAt(i).getTag())) {
                return ways.getChildAt(i);
            }
        }
        throw new AssertionError("no pay way " + payType);
    }

    /** An order list screen's list, once the orders are in. */
    private static ListView list(Activity orders) {
        ListView list = (ListView) orders.findViewById(R.id.order_base_lv);
        // The list also waits for the controller to finish its request, so the count is not read
        // from a list still loading.
        waitFor("order list", () -> !OrderCreator.getOrderController().isReqOrders() && list.getAdapter().getCount() > 0);
        return list;
    }

    private static int row(ListView list, String orderSn) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the Order the adapter holds, so the index returned is the
            // adapter position used for views and clicks.
            if (orderSn.equals(((Order) list.getAdapter().getItem(i)).orderSn)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + orderSn);
    }

    private static String rowText(ListView list, String orderSn, int id) {
        View view = list.getAdapter().getView(row(list, orderSn), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the order's row and opens the detail it starts. */
    private static Activity openRow(ListView list, String orderSn) throws Exception {
        int i = row(list, orderSn);
        // The clicked view is a freshly bound one for that position. The click listener gets
        // position and id i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return follow("OrderActivity");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The order as the server now has it, through the SDK's own order request. */
    private static Order serverOrder(String orderSn) {
        // The list is requested again before the search, so the order returned holds the server's
        // current fields. An unknown sn fails the test.
        reply(callback -> OrderCreator.getOrderController().requestOrders(RuntimeEnvironment.getApplication(), callback));
        for (Order order : OrderCreator.getOrderController().getAllOrders()) {
            if (orderSn.equals(order.orderSn)) {
                return order;
            }
        }
        throw new AssertionError("no order " + orderSn);
    }
}
