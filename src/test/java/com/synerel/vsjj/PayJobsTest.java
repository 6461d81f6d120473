/*
 * Drives the app's pay flows end to end under Robolectric against the test server that TestSupport
 * starts. Each test logs in as one seeded payer and opens either an order's pay screen or the
 * checkout. It then clicks pay-way rows, found by their Integer view tag, and checks the UI, the
 * local pay-result broadcasts and the order as the server reports it. Screens are reached through
 * follow, which drains the application's started-activity queue until an intent for the named
 * class appears, then builds that activity. The list payResults gathers every pay-result broadcast
 * between setUp and tearDown, and serverOrder refetches the whole order list on each call.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.PreferenceUtils;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.pay.Pay;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.control.SelectPayTypeCallback;
import com.synerel.sdk.pay.model.entity.BankListCacheBean;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.PayTypeSelectCacheBean;
import com.synerel.sdk.pay.model.entity.PayTypeSupportModel;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;
import com.synerel.sdk.pay.model.entity.WeixinPayParamsCacheBean;
import com.synerel.sdk.pay.ui.activity.SelectPayTypeActivity;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.helper.CartHelper;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pay jobs on the pay screen an unpaid order opens (OrderPayActivity) and at checkout, both with the
 * app's pay-type list: the ways the server offers, Alipay and WeChat (their stand-ins: client missing,
 * nothing paid), the bank card through the server's bank page, cash on delivery. Seed:
 * stubs/server/data/pays.json, the address and orders of 13800000012 (addresses.json, orders.json:
 * 121 is never paid, 122 is paid by card, 123 goes cash on delivery).
 */
@RunWith(SandboxRunner.class)
public class PayJobsTest {

    /**
     * The account every test logs in as; its seeded address and orders are what the detail,
     * checkout and pay screens load.
     */
    private static final String PAYER = "13800000012";
    /**
     * Serial of the seeded order that no test pays; several tests expect its server status to
     * still be "0" after a failed or cancelled attempt.
     */
    private static final String UNPAID = "16121600121";

    /**
     * Filled in broadcast order and new for each test instance, so index 0 is the first pay result
     * of the running test.
     */
    private final List<Intent> payResults = new ArrayList<Intent>();
    /**
     * Registered for the pay-result action only; it keeps each intent whole so tests can read its
     * PAY_RESULT_CODE and PAY_RESULT_MSG extras afterwards.
     */
    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            payResults.add(intent);
        }
    };

    @Before
    public void setUp() {
        TestSupport.startServer();
        // a new process: no orders kept, no pay way chosen yet
        OrderCreator.getOrderManager().resetOrder();
        PayTypeSelectCacheBean.getInstance().payTypeSelectModel.selectPayType = PayConstants.PAY_TYPE.PAY_TYPE_NONE;
        // Login comes after the process-wide caches are reset and before any screen opens, so
        // every order request below is for this account.
        TestSupport.login(PAYER);
        // the same action BaseApplication's statistics receiver listens to
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(payResultReceiver,
                new IntentFilter(PayConstants.ACTIONS.ACTION_PAY_RESULT));
    }

    @After
    public void tearDown() {
        // The manager is application-wide, so without this the receiver of a finished test
        // instance would keep collecting broadcasts sent during later tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(payResultReceiver);
    }

    @Test
    public void theServersPayWaysShowWithWeChatGreyedAndThePickReachesThePayScreen() throws Exception {
        Activity pay = payScreen(UNPAID);
        ViewGroup rows = (ViewGroup) pay.findViewById(com.synerel.sdk.pay.R.id.pay_type_container);
        // Five rows are expected: tags 1, 2, 3, 5 and 7, each checked by title below. The row
        // helper matches tags, so order in the container is not tested.
        assertEquals(5, rows.getChildCount());
        assertEquals("支付宝支付", title(row(pay, 5)));
        assertEquals("货到付款（POS刷卡）", title(row(pay, 3)));
        assertEquals("货到付款（现金）", title(row(pay, 2)));
        assertEquals("银行卡支付", title(row(pay, 7)));
        assertNotNull(((android.widget.ImageView) row(pay, 5).findViewById(com.synerel.sdk.pay.R.id.paytype_iv)).getDrawable());
        View weixin = row(pay, 1);
        assertEquals("微信支付", title(weixin));
        // WeChat is shown but disabled, with 未安装 as its description, so the click on it further
        // down must not select it.
        assertFalse(weixin.isEnabled());
        assertEquals("未安装", ((TextView) weixin.findViewById(com.synerel.sdk.pay.R.id.paytype_discribe_tv)).getText().toString());

        // nothing chosen: the pay button only asks for a way
        pay.findViewById(R.id.order_pay_commit_btn).performClick();
        assertTrue(ShadowToast.showedCustomToast("请选择支付方式", R.id.toast_message));

        // The disabled WeChat row is clicked first to show it changes nothing. Tag 2 then tag 5
        // shows that a new pick deselects the old one, leaving only tag 5 selected.
        weixin.performClick();
        row(pay, 2).performClick();
        row(pay, 5).performClick();
        assertTrue(row(pay, 5).isSelected());
        assertFalse(row(pay, 2).isSelected());
        // The list lives in the fragment tagged "paytype"; the instanceof check confirms the pay
        // screen uses the app's JuJiaPayTypeSelectFragment.
        PayTypeListViewHolder list = (PayTypeListViewHolder) ((FragmentActivity) pay).getSupportFragmentManager().findFragmentByTag("paytype");
        assertTrue(list instanceof com.synerel.vsjj.ui.pay.JuJiaPayTypeSelectFragment);
        SelectedPayTypeInfo picked = list.getSelectedPayType();
        // For the tag 5 row the type sent to the network is "108", and the pick is not cash on
        // delivery.
        assertEquals("108", picked.getPayTypeForNetwork());
        assertFalse(picked.isCod());
    }

    @Test
    public void cashOnDeliveryIsOfferedOnlyUpToItsSumAndWhenNotFilteredOut() {
        // The cut-off for cash on delivery lies between these sums: 4999 still offers cash, and
        // 5001 drops cash on delivery entirely.
        assertTrue(payTypes("4999", false).isCODCashEnable);
        PayTypeSupportModel big = payTypes("5001", false);
        assertFalse(big.isCODEnable);
        // Above the cut-off only cash on delivery goes; Alipay, card and WeChat stay enabled.
        assertTrue(big.isAliPaySDKEnable && big.isCardEnable && big.isWeiXinEnable);
        // With filterCod set, cash on delivery is removed even for a sum of 10.
        assertFalse(payTypes("10", true).isCODEnable);
    }

    @Test
    public void alipayAtCheckoutWithoutItsClientShowsTheAppsDialogAndTheNewOrderStaysUnpaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the cart's swipe tutorial (an endless animation) was seen before
        AppPref.addConfigInfo(app, "FIRST_CART_TUTORIAL", true);
        // One unit of a seeded item is put in the cart so the checkout has something to order.
        TestSupport.addToCart(app, "30031", 1);
        // A bare activity serves only as the Context that CartHelper starts the cart from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CartHelper.openCartActivity(host);
        Activity cart = follow("CartMainActivity");
        waitFor("cart", () -> cart.findViewById(R.id.cart_main_info_rl).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.cart_main_account_layout).performClick();
        Activity pay = follow("CheckoutMainActivity");
        // The checkout shows the payer's seeded consignee before its pay list is read.
        waitFor("address", () -> "小付".equals(text(pay, R.id.consignee_item_name_tv)));
        waitFor("pay ways", () -> ((ViewGroup) pay.findViewById(com.synerel.sdk.pay.R.id.pay_type_container)).getChildCount() > 0);
        // the checkout's list is the app's, with the server's ways
        assertEquals(5, ((ViewGroup) pay.findViewById(com.synerel.sdk.pay.R.id.pay_type_container)).getChildCount());
        // The WeChat row is disabled at checkout as on the order pay screen.
        assertFalse(row(pay, 1).isEnabled());
        row(pay, 5).performClick();
        // Creating the order with the Alipay row picked leads to the app's Alipay dialog, since no
        // Alipay client is installed here.
        pay.findViewById(R.id.create_order_btn).performClick();

        // The latest dialog may at first be another one, so the wait is on the message view being
        // present in it.
        waitFor("alipay dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.pay_ali_pay_dialog_context),
                ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The failure result screen opens together with the dialog, and the checkout itself
        // finishes.
        Activity result = follow("OrderPayResultActivity");
        assertEquals(app.getString(R.string.fail_title_1), text(result, R.id.tv_fail_title));
        assertTrue(pay.isFinishing());
        // the statistics receiver hears a failure (100 would be success) with its reason
        assertEquals(1, payResults.size());
        assertEquals(PayConstants.PAY_RESULT_FAIL, payResults.get(0).getIntExtra(PayConstants.PAY_RESULT_CODE, 0));
        assertEquals("支付失败", payResults.get(0).getStringExtra(PayConstants.PAY_RESULT_MSG));
        // The order just created is the controller's current order. The server still has it unpaid
        // but records Alipay as its way.
        Order order = serverOrder(OrderCreator.getOrderController().getCurrentOrder().orderSn);
        assertEquals("0", order.status);
        assertEquals("支付宝", order.payTypeName);
        // 确定 leads to Alipay's site to get the client
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // The confirm button's VIEW intent is read from the application's start queue, not from
        // the checkout activity's.
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://m.alipay.com", site.getDataString());
    }

    @Test
    public void weChatLastUsedButNotInstalledTellsSoAndTheOrderStaysUnpaid() {
        Context app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The WeChat type written under the SDK's pay preference key becomes the last selected
        // way, and executePay then pays with it.
        PreferenceUtils.saveValue(app, PayConstants.PAY_SHARE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_WEIXIN);
        assertEquals(PayConstants.PAY_TYPE.PAY_TYPE_WEIXIN, Pay.getLastSelectedPayType(app).getPayType());
        // A one-slot array lets the anonymous callback report back. Whichever of the three
        // callbacks runs fills it, and waitFor polls until it is non-null.
        final String[] got = new String[1];
        OrderCreator.getOrderController().executePay(host, Collections.singletonList(serverOrder(UNPAID)),
                new com.synerel.sdk.pay.control.ExecutePayCallback() {
                    public void onPaySuccess() {
                        got[0] = "paid";
                    }

                    public void onPayFailed(VipAPIStatus status, boolean isResultUnknown) {
                        got[0] = status.getMessage();
                    }

                    public void onUserCanceled(boolean isResultUnknown) {
                        got[0] = "canceled";
                    }
                });
        waitFor("pay result", () -> got[0] != null);
        // The not-installed failure reaches onPayFailed with this message, and the same text is
        // shown as a custom toast.
        assertEquals("未安装微信客户端，请选择其他支付方式", got[0]);
        assertTrue(ShadowToast.showedCustomToast("未安装微信客户端，请选择其他支付方式", R.id.toast_message));
        assertEquals("0", serverOrder(UNPAID).status);
    }

    @Test
    public void weChatPayDataComesForAnUnpaidOrderOnlyWithItsPackage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeixinPayParamsCacheBean params = WeixinPayParamsCacheBean.getInstance();
        // The cache's orders field is the input weixinPay sends: one or more order ids joined by
        // commas.
        params.orders = serverOrder(UNPAID).orderId;
        // For the unpaid order the reply fills the same singleton with status "1", the fixed
        // package value and a prepay id beginning with "wx".
        weixinPay(host);
        assertEquals("1", params.status);
        assertEquals("Sign=WXPay", params.packageValue);
        assertTrue(params.prepayid.startsWith("wx"));

        // The second request lists order 122 together with an id that is not among the payer's
        // orders, and the reply's status is "-1".
        params.orders = serverOrder("16121600122").orderId + ",999999";
        weixinPay(host);
        assertEquals("-1", params.status);
    }

    @Test
    public void bankCardPaidOnTheServersBankPagePaysTheOrder() throws Exception {
        Activity pay = payScreen("16121600122");
        // no bank kept yet: the card row opens the bank list, which holds the server's banks
        row(pay, 7).performClick();
        // The bank list is started for a result. The test builds it from the captured intent and
        // later hands its result back to the pay screen with receiveResult.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        ActivityController<?> banks = Robolectric.buildActivity(
                Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup();
        ListView list = (ListView) banks.get().findViewById(com.synerel.sdk.pay.R.id.pay_bank_list_lv);
        // The list fills asynchronously; six entries are expected, and positions 1, 2 and 4 are
        // checked by name below.
        waitFor("banks", () -> list.getAdapter().getCount() == 6);
        assertEquals("ChangeBankCardActivity", pick.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("招商银行", bankName(list, 1));
        assertEquals("中国银行", bankName(list, 2));
        assertEquals("工商银行", bankName(list, 4));
        // Clicking position 1 (招商银行) ends the list activity with a result intent carrying the
        // chosen bank.
        shadowOf(list).performItemClick(1);
        assertTrue(banks.get().isFinishing());
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks.get()).getResultIntent());
        assertTrue(row(pay, 7).isSelected());
        // After the result the card row is selected and its description shows the chosen bank.
        assertEquals("招商银行", ((TextView) row(pay, 7).findViewById(com.synerel.sdk.pay.R.id.paytype_discribe_tv)).getText().toString());

        pay.findViewById(R.id.order_pay_commit_btn).performClick();
        Order order = serverOrder("16121600122");
        // The commit starts the bank page activity. Its WebView loads an address carrying the
        // chosen bank, the card kind and this order's id.
        Intent page = shadowOf(pay).getNextStartedActivity();
        ActivityController<?> bankPage = Robolectric.buildActivity(
                Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup();
        WebView web = (WebView) bankPage.get().findViewById(com.synerel.sdk.pay.R.id.pay_bankcard_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://api.example/bank/pay?bankId=3&payType=credit&orders=" + order.orderId, url);

        // the browser's part: the bank's page, its pay link, the redirect back that the page hands the app
        String back = browse(link(browse(url), "pay"));
        // The redirect address is offered to the page's WebViewClient as a real WebView would do.
        // Returning true means the app takes it over, closing the bank page and then the pay
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        assertTrue(bankPage.get().isFinishing());
        waitFor("paid", () -> pay.isFinishing());
        assertTrue(ShadowToast.showedCustomToast("支付成功", R.id.toast_message));
        // The last broadcast, not the first, is checked for success, since earlier steps may have
        // sent their own results.
        assertEquals(PayConstants.PAY_RESULT_SUCCESS, payResults.get(payResults.size() - 1).getIntExtra(PayConstants.PAY_RESULT_CODE, 0));
        assertEquals("1", serverOrder("16121600122").status);
    }

    @Test
    public void leavingTheBankPageCancelledOrWithoutResultPaysNothing() throws Exception {
        Activity pay = payScreen(UNPAID);
        row(pay, 7).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        ActivityController<?> banks = Robolectric.buildActivity(
                Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup();
        ListView list = (ListView) banks.get().findViewById(com.synerel.sdk.pay.R.id.pay_bank_list_lv);
        waitFor("banks", () -> list.getAdapter().getCount() == 6);
        // Position 4 is 工商银行 in the seeded list.
        shadowOf(list).performItemClick(4);
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks.get()).getResultIntent());

        // 取消 on the bank's page: the pay screen goes back to the order
        pay.findViewById(R.id.order_pay_commit_btn).performClick();
        WebView web = bankWebView(pay);
        String cancel = link(browse(shadowOf(web).getLastLoadedUrl()), "cancel");
        // The client takes over the cancel link too; the app returns to the order detail, and the
        // first broadcast of this test is a cancel.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cancel));
        follow("OrderActivity");
        assertEquals(PayConstants.PAY_RESULT_CANCEL, payResults.get(0).getIntExtra(PayConstants.PAY_RESULT_CODE, 0));

        // a later start of the app keeps only the bank (no pay page address): the last way is chosen again,
        // the bank list gives the page; closing it without a result counts as failed
        BankListCacheBean.getInstance().creditList.clear();
        // Both cached bank lists are emptied, so the pay page address has to come from the bank
        // list again.
        BankListCacheBean.getInstance().debitList.clear();
        // Only a default-constructed Bank is left selected. With it the card row is still
        // preselected, and the address the list yields names bank 1 and the debit kind.
        PayTypeSelectCacheBean.getInstance().payTypeSelectModel.bank = new BankListCacheBean.Bank();
        Activity again = payScreen(UNPAID);
        assertTrue(row(again, 7).isSelected());
        again.findViewById(R.id.order_pay_commit_btn).performClick();
        final Intent[] page = new Intent[1];
        // The start can follow a network round-trip, so the pay screen's next started activity is
        // polled and kept in a one-slot array.
        waitFor("bank page", () -> (page[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertTrue(page[0].getComponent().getClassName().endsWith("BankCardPayActivity"));
        assertTrue(page[0].getStringExtra("pay_url").startsWith("http://api.example/bank/pay?bankId=1&payType=debit&orders="));
        ActivityController<? extends Activity> bank = Robolectric.buildActivity(
                Class.forName(page[0].getComponent().getClassName()).asSubclass(Activity.class), page[0]).setup();
        // turned: the page stays and gives no result yet
        bank.recreate();
        // Recreating the page must neither finish it nor send a result.
        assertFalse(bank.get().isFinishing());
        bank.get().onBackPressed();
        // Back and then full teardown with no result counts as a failure. The result screen says
        // so, and the server order stays unpaid.
        bank.pause().stop().destroy();
        Activity result = follow("OrderPayResultActivity");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fail_title_1), text(result, R.id.tv_fail_title));
        assertEquals("0", serverOrder(UNPAID).status);
    }

    @Test
    public void cashOnDeliveryConfirmsTheOrderWithoutPayment() throws Exception {
        Activity pay = payScreen("16121600123");
        // Tag 2 is the cash row, 货到付款（现金）.
        row(pay, 2).performClick();
        pay.findViewById(R.id.order_pay_commit_btn).performClick();
        waitFor("confirmed", () -> pay.isFinishing());
        Order order = serverOrder("16121600123");
        assertEquals("1", order.status);
        assertEquals("货到付款", order.payTypeName);
        // Cash on delivery starts no further activity and sends no pay-result broadcast, yet the
        // server marks the order "1" with 货到付款 as its way.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(payResults.isEmpty());
    }

    @Test
    public void theFullScreenPayChoiceReportsCancelWhenLeftWithoutChoice() {
        final String[] got = new String[1];
        // Asks for a choice on an order of 10 with no cash filter. The select screen is started
        // from the application context, which is why its intent is read from the application's
        // queue.
        Pay.enterSelectPayType(RuntimeEnvironment.getApplication(), new OrderModelForPay("10", "", "VIP_SH", "310104", "12", false, UNPAID),
                new SelectPayTypeCallback() {
                    public void onPayTypeSelected(SelectedPayTypeInfo info) {
                        got[0] = "selected";
                    }

                    public void onUserCanceled() {
                        got[0] = "canceled";
                    }
                });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SelectPayTypeActivity> screen = Robolectric.buildActivity(SelectPayTypeActivity.class, started).setup();
        // turned: no answer yet
        screen.recreate();
        // After recreate neither callback has run.
        assertNull(got[0]);
        ViewGroup rows = (ViewGroup) screen.get().findViewById(com.synerel.sdk.pay.R.id.pay_type_container);
        waitFor("pay ways", () -> rows.getChildCount() > 0);
        // 未选择支付方式时确定无效
        screen.get().findViewById(com.synerel.sdk.pay.R.id.pay_select_confirm_btn).performClick();
        // With nothing selected the confirm button leaves the screen open and answers nothing.
        assertFalse(screen.get().isFinishing());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Leaving by back and destroying the screen reports onUserCanceled.
        assertEquals("canceled", got[0]);
    }

    // ---- helpers ----

    /** The pay screen of that unpaid order: its detail (as its row in the order list opens it), the pay button; once the pay ways are in. */
    private static Activity payScreen(String orderSn) throws Exception {
        // The return value is discarded. The call refreshes the controller's order list from the
        // server and fails the test at once if the serial is not among the payer's orders.
        serverOrder(orderSn);
        OrderCreator.getOrderController().setCurrentSn(orderSn);
        OrderCreator.getOrderController().enterOrderDetail(RuntimeEnvironment.getApplication());
        Activity detail = follow("OrderActivity");
        // The detail must show its pay panel before the pay button inside it is clicked.
        waitFor("unpaid detail", () -> detail.findViewById(R.id.pay_panel).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.pay).performClick();
        Activity pay = follow("OrderPayActivity");
        waitFor("pay ways", () -> {
            View rows = pay.findViewById(com.synerel.sdk.pay.R.id.pay_type_container);
            // The container may not yet be inflated on the first polls, hence the null check
            // before counting rows.
            return rows != null && ((ViewGroup) rows).getChildCount() > 0;
        });
        return pay;
    }

    /** The pay-way row of that type (PayConstants.PAY_TYPE). */
    private static View row(Activity pay, int payType) {
        ViewGroup rows = (ViewGroup) pay.findViewById(com.synerel.sdk.pay.R.id.pay_type_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Tags are compared as boxed Integers, so equals matches by value. For example,
            // row(pay, 7) returns the child whose tag is 7, and a type with no row fails with its
            // number.
            if (Integer.valueOf(payType).equals(rows.getChildAt(i).getTag())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no pay way " + payType);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(com.synerel.sdk.pay.R.id.paytype_title_tv)).getText().toString();
    }

    private static String bankName(ListView list, int position) {
        // The adapter builds a fresh view for that position instead of using an on-screen child,
        // so positions outside the visible area work too.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(com.synerel.sdk.pay.R.id.pay_bank_name_tv)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bank page the pay button opened. */
    private static WebView bankWebView(Activity pay) throws Exception {
        // Consumes the pay screen's next started activity, which must be the bank page the commit
        // opened.
        Intent page = shadowOf(pay).getNextStartedActivity();
        Activity bankPage = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page)
                .setup().get();
        return (WebView) bankPage.findViewById(com.synerel.sdk.pay.R.id.pay_bankcard_webview);
    }

    /** Builds the next activity of that class the app starts (those the test took from the screen itself are passed). */
    private static Activity follow(String simpleName) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(simpleName, () -> {
            // Each poll drains the queue, and intents for other classes are dropped for good. This
            // is why intents the test reads from a screen's own shadow do not disturb this search.
            while ((started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // The regex strips everything up to the last dot. For example,
                // ".ui.pay.OrderPayActivity" becomes "OrderPayActivity".
                if (started[0].getComponent().getShortClassName().replaceAll(".*\\.", "").equals(simpleName)) {
                    return true;
                }
            }
            return false;
        });
        // The matched intent is kept, and its full class name is loaded so the real activity class
        // is built with that intent.
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
        TestSupport.run(100);
        return activity;
    }

    /** A browser's request: the page, or for a redirect the address it sends to. */
    private static String browse(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 3xx reply yields its Location header: the address a
        // page hands back to the app.
        connection.setInstanceFollowRedirects(false);
        if (connection.getResponseCode() / 100 == 3) {
            return connection.getHeaderField("Location");
        }
        // Any other reply returns the body, decoded as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String link(String html, String id) {
        // Expects the id attribute followed by href, in double quotes, with one space between
        // them. The first match's href is returned, and a page without it fails with the page as
        // the message.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    private static PayTypeSupportModel payTypes(String money, boolean filterCod) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A throwaway activity hosts the request. The value TestSupport.reply hands back is cast
        // to the support model, and the null order serial means no particular order.
        return (PayTypeSupportModel) TestSupport.reply(callback -> PayCreator.getPayController().getPayTypes(host,
                new OrderModelForPay(money, "", "VIP_SH", "310104", "12", filterCod, null), callback));
    }

    private static void weixinPay(Activity host) {
        final boolean[] done = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        };
        // The receiver is registered before the request so its broadcast cannot be missed. It is
        // removed afterwards so a second call waits for its own broadcast.
        LocalBroadcastManager.getInstance(host).registerReceiver(receiver, new IntentFilter(PayConstants.ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS));
        PayCreator.getPayController().weixinPay(host);
        waitFor("pay data", () -> done[0]);
        LocalBroadcastManager.getInstance(host).unregisterReceiver(receiver);
    }

    /** The order as the server now has it, through the SDK's own order request. */
    private static Order serverOrder(String orderSn) {
        // Every call refetches the payer's full order list, so statuses read later reflect what
        // the server holds now.
        TestSupport.reply(callback -> OrderCreator.getOrderController().requestOrders(RuntimeEnvironment.getApplication(), callback));
        // Linear search by serial; an unknown serial fails with an AssertionError naming it.
        for (Order order : OrderCreator.getOrderController().getAllOrders()) {
            if (orderSn.equals(order.orderSn)) {
                return order;
            }
        }
        throw new AssertionError("no order " + orderSn);
    }
}
