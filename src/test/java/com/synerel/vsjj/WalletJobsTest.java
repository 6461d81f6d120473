/*
 * Drives the wallet screens end to end under Robolectric. Each job builds a starting activity,
 * clicks real views and follows the intent each click starts through started and next, which check
 * the target class and build that activity from the same intent. Input goes straight into EditText
 * fields through type and enterCode. Every server reply is awaited with waitFor on a view state, a
 * finishing flag or a custom toast, not read at once. The phone, passwords and card digits that
 * later jobs type or wait for are the ones earlier jobs set.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.login;
import static com.synerel.vsjj.TestSupport.sms;
import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.sdk.custom.WalletCreator;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.wallet.model.entity.WalletDetailItem;
import com.synerel.sdk.wallet.ui.activity.BindPhoneActivity;
import com.synerel.sdk.wallet.ui.activity.BindWithdrawCardActivity;
import com.synerel.sdk.wallet.ui.activity.BindWithdrawCardVerifyActivity;
import com.synerel.sdk.wallet.ui.activity.ChangePasswordActivity;
import com.synerel.sdk.wallet.ui.activity.RebindPhoneActivity;
import com.synerel.sdk.wallet.ui.activity.SetPasswordActivity;
import com.synerel.sdk.wallet.ui.activity.WalletMainActivity;
import com.synerel.sdk.wallet.ui.activity.WithdrawActivity;
import com.synerel.sdk.wallet.ui.activity.WithdrawSuccessActivity;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserCenterFragment;
import com.synerel.vsjj.ui.usercenter.setting.SettingCenterActivity;
import com.synerel.vsjj.ui.usercenter.wallet.AboutWalletActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet jobs of the seed user, through the SDK wallet screens as SDKInit joins them, against the
 * server's wallet. The server keeps its state for the whole JVM and each job rests on the one
 * before (a phone for the codes, a password and a card for a withdrawal), so they run in name order.
 */
@RunWith(SandboxRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalletJobsTest {

    /**
     * Phone bound first in job2, then proved with its own code in step one of the rebind.
     */
    private static final String PHONE = "13900000002";
    /**
     * The wallet's phone from job2's rebind on; job3 and job4 ask sms() for this number's codes,
     * and the card verify screen must show it.
     */
    private static final String NEW_PHONE = "13900000003";

    @Before
    public void setUp() {
        // Runs before every job, so each job, including job6 which logs out, begins after login()
        // has been called against a started server.
        TestSupport.startServer();
        login();
    }

    @Test
    public void job1_walletFromUserCentreShowsBalanceAndRecordsAndAbout() {
        // A bare FragmentActivity hosts UserCenterFragment; commitNow attaches it at once so the
        // wallet row exists for the click on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragment()).commitNow();
        host.findViewById(R.id.rl_my_wallet).performClick();
        WalletMainActivity wallet = next(host, WalletMainActivity.class);
        final ListView records = (ListView) wallet.findViewById(R.id.wallet_detail_lv);
        // Seed data is a 100.00 balance and two records, the newest (index 0) being +80.00; job4
        // later expects 70.00 and three records after withdrawing 30.
        waitFor("records", () -> records.getAdapter().getCount() == 2);
        assertEquals("100.00", text(wallet, R.id.wallet_balance_tv));
        assertEquals("+80.00", ((WalletDetailItem) records.getAdapter().getItem(0)).money);

        wallet.findViewById(R.id.wallet_about_btn).performClick();
        AboutWalletActivity about = next(wallet, AboutWalletActivity.class);
        // The about screen must load exactly the URL held in the wallet_about_url string resource.
        assertEquals(about.getString(R.string.wallet_about_url),
                shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void job2_bindPhoneThenRebindItWithTheOldPhonesCode() {
        WalletMainActivity wallet = home();
        // Before job2 the button offers binding; once a phone is bound it reads
        // wallet_rebind_phone, which the wait after the real code checks for.
        assertEquals(wallet.getString(R.string.wallet_bind_phone), text(wallet, R.id.wallet_phone_btn));
        wallet.findViewById(R.id.wallet_phone_btn).performClick();
        BindPhoneActivity bind = next(wallet, BindPhoneActivity.class);
        type(bind, R.id.wallet_mobile_et, PHONE);
        sendCode(bind.findViewById(R.id.wallet_verify_code_widget));
        // A deliberately wrong code: the server answers with a toast and the bind screen must stay
        // open before the real code from sms(PHONE) is entered.
        enterCode(bind.findViewById(R.id.wallet_verify_code_widget), "000000");
        bind.findViewById(R.id.wallet_submit_btn).performClick();
        waitFor("wrong code refused", () -> ShadowToast.showedCustomToast("验证码错误", R.id.toast_message));
        assertFalse(bind.isFinishing());
        enterCode(bind.findViewById(R.id.wallet_verify_code_widget), sms(PHONE));
        bind.findViewById(R.id.wallet_submit_btn).performClick();
        // Success means both the bind screen finishing and the still-open home screen refreshing
        // its button label.
        waitFor("phone bound", () -> bind.isFinishing() && text(wallet, R.id.wallet_phone_btn)
                .equals(wallet.getString(R.string.wallet_rebind_phone)));

        wallet.findViewById(R.id.wallet_phone_btn).performClick();
        final RebindPhoneActivity rebind = next(wallet, RebindPhoneActivity.class);
        // Only the ending is checked, so any prefix before the shown phone is allowed.
        assertTrue(text(rebind, R.id.wallet_old_mobile_tv).endsWith(PHONE));
        // Step one proves the old phone with its own code; wallet_rebind_step2_ll becomes visible
        // only after the server accepts it.
        sendCode(rebind.findViewById(R.id.wallet_old_verify_code_widget));
        enterCode(rebind.findViewById(R.id.wallet_old_verify_code_widget), sms(PHONE));
        rebind.findViewById(R.id.wallet_next_btn).performClick();
        waitFor("old phone checked", () -> rebind.findViewById(R.id.wallet_rebind_step2_ll).getVisibility() == View.VISIBLE);
        type(rebind, R.id.wallet_mobile_et, NEW_PHONE);
        sendCode(rebind.findViewById(R.id.wallet_verify_code_widget));
        enterCode(rebind.findViewById(R.id.wallet_verify_code_widget), sms(NEW_PHONE));
        rebind.findViewById(R.id.wallet_submit_btn).performClick();
        // The new phone is checked on the wallet controller rather than on a view.
        waitFor("phone rebound", () -> rebind.isFinishing() && NEW_PHONE.equals(WalletCreator.getWalletController().getBindPhone()));
    }

    @Test
    public void job3_setPaymentPasswordThenChangeItFromSettings() {
        WalletMainActivity wallet = home();
        wallet.findViewById(R.id.wallet_password_btn).performClick();
        SetPasswordActivity set = next(wallet, SetPasswordActivity.class);
        // The code is asked for before the passwords are typed and entered only after them; it
        // goes to NEW_PHONE, the phone left by job2.
        sendCode(set.findViewById(R.id.wallet_verify_code_widget));
        type(set, R.id.wallet_password_et, "123456");
        type(set, R.id.wallet_password_confirm_et, "123456");
        enterCode(set.findViewById(R.id.wallet_verify_code_widget), sms(NEW_PHONE));
        set.findViewById(R.id.wallet_submit_btn).performClick();
        waitFor("password set", () -> set.isFinishing() && text(wallet, R.id.wallet_password_btn)
                .equals(wallet.getString(R.string.wallet_change_password)));

        // Settings is built on its own, not through the user centre; its account-management row is
        // what opens ChangePasswordActivity.
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_manage_account).performClick();
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        sendCode(change.findViewById(R.id.wallet_verify_code_widget));
        // 654321 is not the password just set (123456), so the first submit must be refused with
        // the screen left open; retyping only the old password and resubmitting changes it to
        // 112233, the password job4 and job5 withdraw with.
        type(change, R.id.wallet_old_password_et, "654321");
        type(change, R.id.wallet_password_et, "112233");
        type(change, R.id.wallet_password_confirm_et, "112233");
        enterCode(change.findViewById(R.id.wallet_verify_code_widget), sms(NEW_PHONE));
        change.findViewById(R.id.wallet_submit_btn).performClick();
        waitFor("wrong old password refused", () -> ShadowToast.showedCustomToast("原支付密码错误", R.id.toast_message));
        assertFalse(change.isFinishing());
        type(change, R.id.wallet_old_password_et, "123456");
        change.findViewById(R.id.wallet_submit_btn).performClick();
        waitFor("password changed", () -> change.isFinishing()
                && ShadowToast.showedCustomToast("支付密码修改成功", R.id.toast_message));
    }

    @Test
    public void job4_bindWithdrawCardThenWithdrawPartOfTheBalance() {
        WalletMainActivity wallet = home();
        wallet.findViewById(R.id.wallet_withdraw_btn).performClick();
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        // With no card yet the withdraw screen shows wallet_withdraw_no_card, and its bind-card
        // button opens the card form.
        assertEquals(withdraw.getString(R.string.wallet_withdraw_no_card), text(withdraw, R.id.wallet_bankcard_tv));
        withdraw.findViewById(R.id.wallet_bind_card_btn).performClick();
        BindWithdrawCardActivity card = next(withdraw, BindWithdrawCardActivity.class);
        // Choices come from the server and are picked in the form's order, user to branch, each as
        // the first; the branch text after the last pick shows all five were taken.
        pick(card.findViewById(R.id.wallet_card_user_tv), 0);
        pick(card.findViewById(R.id.wallet_card_bank_tv), 0);
        pick(card.findViewById(R.id.wallet_card_province_tv), 0);
        pick(card.findViewById(R.id.wallet_card_city_tv), 0);
        pick(card.findViewById(R.id.wallet_card_branch_tv), 0);
        assertEquals("中国工商银行上海市分行营业部", text(card, R.id.wallet_card_branch_tv));
        // Only the last four digits, 3445, appear later in the masked card text.
        type(card, R.id.wallet_card_num_et, "6222020200112233445");
        card.findViewById(R.id.wallet_next_btn).performClick();
        // both screens are turned (recreated, as a rotation does) and keep their data
        BindWithdrawCardVerifyActivity verify = started(card, BindWithdrawCardVerifyActivity.class).recreate().get();
        waitFor("mobile shown", () -> text(verify, R.id.wallet_verify_mobile_tv).endsWith(NEW_PHONE));
        sendCode(verify.findViewById(R.id.wallet_verify_code_widget));
        enterCode(verify.findViewById(R.id.wallet_verify_code_widget), sms(NEW_PHONE));
        verify.findViewById(R.id.wallet_submit_btn).performClick();
        // Binding finishes both the verify screen and the card form and returns to the withdraw
        // screen, whose card text must end with the bank name and the masked last four digits
        // typed above.
        waitFor("card bound", () -> verify.isFinishing() && card.isFinishing()
                && text(withdraw, R.id.wallet_bankcard_tv).endsWith("中国工商银行 **** 3445"));

        type(withdraw, R.id.wallet_money_et, "30");
        // 123456 was the password before job3 changed it, so the server refuses it; 112233 is then
        // accepted.
        type(withdraw, R.id.wallet_password_et, "123456");
        withdraw.findViewById(R.id.wallet_submit_btn).performClick();
        waitFor("wrong password refused", () -> ShadowToast.showedCustomToast("支付密码错误", R.id.toast_message));
        type(withdraw, R.id.wallet_password_et, "112233");
        withdraw.findViewById(R.id.wallet_submit_btn).performClick();
        // The withdraw screen finishes on success and starts the success screen, which is
        // recreated like the verify screen.
        waitFor("withdrawn", withdraw::isFinishing);
        WithdrawSuccessActivity success = started(withdraw, WithdrawSuccessActivity.class).recreate().get();
        assertEquals("提现金额：30元", text(success, R.id.wallet_success_money_tv));
        final ListView records = (ListView) wallet.findViewById(R.id.wallet_detail_lv);
        // The home screen, opened before the withdrawal, refreshes to 100.00 - 30 = 70.00 and
        // gains a third record, newest first as -30.00.
        waitFor("balance and record on the home screen", () -> "70.00".equals(text(wallet, R.id.wallet_balance_tv))
                && records.getAdapter().getCount() == 3);
        assertEquals("-30.00", ((WalletDetailItem) records.getAdapter().getItem(0)).money);
    }

    @Test
    public void job5_withdrawOverTheBalanceIsRefused() {
        WalletMainActivity wallet = home();
        wallet.findViewById(R.id.wallet_withdraw_btn).performClick();
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        waitFor("card", () -> text(withdraw, R.id.wallet_bankcard_tv).endsWith("**** 3445"));
        // 70.01 is one cent over the 70.00 left by job4, so the server refuses it with a toast,
        // the screen stays open and the balance stays put.
        type(withdraw, R.id.wallet_money_et, "70.01");
        type(withdraw, R.id.wallet_password_et, "112233");
        withdraw.findViewById(R.id.wallet_submit_btn).performClick();
        waitFor("refused", () -> ShadowToast.showedCustomToast("提现金额须大于0且不超过可用余额", R.id.toast_message));
        assertFalse(withdraw.isFinishing());
        assertEquals("70.00", text(wallet, R.id.wallet_balance_tv));
    }

    @Test
    public void job6_logoutClearsTheWalletScreen() {
        WalletMainActivity wallet = home();
        // Logging out through the session with the wallet screen still open must reset that screen
        // to no records, a 0.00 balance and the bind-phone label, though job2 bound a phone.
        InternalModuleRegister.getSession().logout(wallet, null);
        final ListView records = (ListView) wallet.findViewById(R.id.wallet_detail_lv);
        waitFor("wallet cleared", () -> records.getAdapter().getCount() == 0);
        assertEquals("0.00", text(wallet, R.id.wallet_balance_tv));
        assertEquals(wallet.getString(R.string.wallet_bind_phone), text(wallet, R.id.wallet_phone_btn));
    }

    private static WalletMainActivity home() {
        WalletMainActivity wallet = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        final ListView records = (ListView) wallet.findViewById(R.id.wallet_detail_lv);
        // Records appearing is taken as the sign the wallet data has loaded, so this helper suits
        // only a wallet that has records; after logout the count stays at 0.
        waitFor("wallet", () -> records.getAdapter().getCount() > 0);
        return wallet;
    }

    /** Follows the activity that from started, checks its class and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** As next, giving the controller, so that a test can also turn (recreate) the screen. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is followed once, and a click that started nothing fails the assert below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands its extras to the new screen, as a real start
        // would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity activity, int id) {
        // Buttons pass too, since Button extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires text watchers but sends no key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the verify-code widget for a code and waits until its countdown runs. */
    private static void sendCode(View widget) {
        final View send = widget.findViewById(R.id.send_verification_code_button);
        send.performClick();
        // A disabled button is taken as the sign the request went out; without this wait the code
        // could be entered before the server has issued it.
        waitFor("code sent", () -> !send.isEnabled());
    }

    /** Clicks a field of the card form and picks the index-th choice the server gave. */
    private static void pick(View field, int index) {
        // The popup shown before the click is remembered so the wait sees a new popup rather than
        // the one left by the previous pick.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        field.performClick();
        waitFor("choices", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_select_window__sdk_lv);
        // getView builds a fresh item view for index, which is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /**
     * Only fills the widget's verification_code field; submitting is left to the caller.
     */
    private static void enterCode(View widget, String code) {
        ((EditText) widget.findViewById(R.id.verification_code)).setText(code);
    }
}
