/*
 * Exercises login, registration, password reset, logout and token expiry through the app's account
 * screens and the SDK's session screens, and checks the results both in the UI and on the stub
 * server. Each test builds the screens it needs, chaining them by the intents they start, fills
 * fields with type, and reads toasts with lastToast, which also handles toasts that have their own
 * view. serverLogin and http query the server directly, so a test can prove an account, password
 * or token works or fails apart from the app's state. setUp logs out before every test, so each
 * test starts with no user.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.PASSWORD;
import static com.synerel.vsjj.TestSupport.USER;
import static com.synerel.vsjj.TestSupport.http;
import static com.synerel.vsjj.TestSupport.newMobile;
import static com.synerel.vsjj.TestSupport.newUser;
import static com.synerel.vsjj.TestSupport.sms;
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
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.order.Order;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.otherplatform.activity.WeiBoActivity;
import com.synerel.sdk.session.ui.activity.FindPasswordViewActivity;
import com.synerel.sdk.session.ui.activity.MobileRegVerificationActivity;
import com.synerel.sdk.session.ui.activity.MobileRegisterActivity;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.usercenter.account.AccountActivity;
import com.synerel.vsjj.ui.usercenter.account.RegisterActivity;
import com.synerel.vsjj.ui.usercenter.account.TermsOfServiceActivity;
import com.synerel.vsjj.ui.usercenter.account.UserInfoActivity;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserCenterFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The session jobs through the app's account screens and the SDK session module, against the stub server. */
@RunWith(SandboxRunner.class)
public class SessionJobsTest {

    @Before
    public void setUp() {
        // The server is started before any session call.
        TestSupport.startServer();
        // logged out as the app logs out, also in AccountHelper's copy of the user
        AccountHelper.getInstance().logout(RuntimeEnvironment.getApplication());
        UserEntityKeeper.clear();
    }

    @Test
    public void loginFromTheDrawerShowsTheUserCentre() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(500);
        // The drawer's login button starts the login screen, and loginOn completes it.
        main.get().findViewById(R.id.btn_login).performClick();
        loginOn(shadowOf(main.get()).getNextStartedActivity(), USER, PASSWORD);
        assertTrue(Session.isLogin());
        assertEquals(USER, Session.getUserEntity().getUserName());

        // Pause and resume come before the check, after which the side content holds
        // UserCenterFragment.
        main.pause().resume();
        TestSupport.run(500);
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.side_content) instanceof UserCenterFragment);
    }

    @Test
    public void wrongPasswordShowsTheServerMessageThenTheCaptcha() {
        // newUser gives a mobile number whose password is abc123.
        String mobile = newUser("abc123");
        Activity screen = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        type(screen, R.id.userName_ET, mobile);
        type(screen, R.id.passWord_ET, "wrong1");
        screen.findViewById(R.id.login_BTN).performClick();
        // A wrong password brings the server's message as a toast and shows the captcha row.
        waitFor("the captcha", () -> screen.findViewById(R.id.secure_check_layout).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        // Kept to compare by reference: a refresh must put a different Drawable object into the
        // image.
        final Drawable captcha = ((ImageView) screen.findViewById(R.id.secure_check_pic_IV)).getDrawable();
        assertNotNull(captcha);
        assertFalse(Session.isLogin());
        // the refresh icon brings another captcha for the same user
        screen.findViewById(R.id.secure_check_refresh_IV).performClick();
        waitFor("a new captcha", () -> ((ImageView) screen.findViewById(R.id.secure_check_pic_IV)).getDrawable() != captcha);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.secure_check_layout).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.secure_check_pic_IV)).getDrawable());

        // the right password without the captcha is not sent
        type(screen, R.id.passWord_ET, "abc123");
        screen.findViewById(R.id.login_BTN).performClick();
        // Instead of sending a request, the screen toasts the captcha tip and stays open.
        TestSupport.run(300);
        assertEquals(screen.getString(R.string.session_fds_input_captcha_tips), lastToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFeatureThatNeedsLoginOpensTheLoginScreenAndCarriesOn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(500);
        // The cart icon needs a user: the click opens login with isLogin true, and after login the
        // icon's callback carries on.
        main.get().findViewById(R.id.cartleave).performClick();
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(login.getBooleanExtra("isLogin", false));
        loginOn(login, USER, PASSWORD);
        // the cart icon's callback opens the cart
        Intent cart = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(cart);
        assertTrue(cart.getComponent().getClassName().endsWith("CartMainActivity"));
    }

    @Test
    public void registerInThreeStepsGivesAnAccountThatLogsIn() throws Exception {
        // newMobile gives a number that is not registered yet.
        final String mobile = newMobile();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class,
                new Intent().putExtra("isLogin", false)).setup();
        final Activity step1 = account.get();
        // Ten digits leave the register button unclickable, and the full number enables it.
        type(step1, R.id.userName_ET, mobile.substring(0, 10));
        assertFalse(step1.findViewById(R.id.register_BTN).isClickable());
        type(step1, R.id.userName_ET, mobile);
        assertTrue(step1.findViewById(R.id.register_BTN).isClickable());
        step1.findViewById(R.id.register_BTN).performClick();
        // Step two is started for a result, so its intent is taken from the for-result queue and
        // kept for receiveResult at the end.
        waitFor("the code step", () -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        Intent check = shadowOf(step1).getNextStartedActivityForResult().intent;

        final RegisterActivity step2 = Robolectric.buildActivity(RegisterActivity.class, check).setup().get();
        assertEquals(mobile, text(step2, R.id.mobile));
        // The first code is kept to show that it stops working once a new one is asked for.
        String first = sms(mobile);
        // the 60 s countdown, then a new code; the old one no longer counts
        assertFalse(step2.findViewById(R.id.time_leave).isClickable());
        // Idling the main looper 61 s runs out the 60 s countdown, after which the button shows
        // the re-send text and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(step2.getString(R.string.re_get_verify), text(step2, R.id.time_leave));
        step2.findViewById(R.id.time_leave).performClick();
        // The new code must differ from the first before the old one is tried.
        waitFor("a new code", () -> !step2.findViewById(R.id.time_leave).isClickable() && !first.equals(sms(mobile)));
        type(step2, R.id.verify, first);
        step2.findViewById(R.id.register_BTN).performClick();
        waitFor("the wrong-code message", () -> "验证码错误".equals(lastToast()));
        type(step2, R.id.verify, sms(mobile));
        step2.findViewById(R.id.register_BTN).performClick();
        // The same activity moves on to the password step, detected by its password field
        // appearing.
        waitFor("the password step", () -> step2.findViewById(R.id.passWord_ET) != null);

        assertEquals(mobile, text(step2, R.id.userName_ET));
        // Password rules as seen here: digits only (123456) show notice_1 and keep the button off,
        // digits with symbols (123!!!) still fail, and letters with digits (abc123) show notice_2
        // and enable the button.
        type(step2, R.id.passWord_ET, "123456");
        assertEquals(View.VISIBLE, step2.findViewById(R.id.notice_1).getVisibility());
        assertEquals(View.INVISIBLE, step2.findViewById(R.id.notice_2).getVisibility());
        assertFalse(step2.findViewById(R.id.register_BTN).isClickable());
        type(step2, R.id.passWord_ET, "123!!!");
        assertEquals(View.INVISIBLE, step2.findViewById(R.id.notice_2).getVisibility());
        assertFalse(step2.findViewById(R.id.register_BTN).isClickable());
        type(step2, R.id.passWord_ET, "abc123");
        assertEquals(View.VISIBLE, step2.findViewById(R.id.notice_2).getVisibility());
        assertTrue(step2.findViewById(R.id.register_BTN).isClickable());
        step2.findViewById(R.id.register_BTN).performClick();
        waitFor("registered", () -> step2.isFinishing());
        assertTrue(Session.isLogin());
        assertEquals(mobile, Session.getUserEntity().getUserName());
        // no gender was picked (0): none is recorded
        JSONObject info = http(BaseConfig.DOMAIN + "/neptune/user/get_user_baseinfo/v1?userToken=" + Session.getUserEntity().getUserToken());
        assertFalse(info.getJSONObject("data").has("gender"));

        // the register step closes without RESULT_OK, so the account screen closes too
        shadowOf(step1).receiveResult(check, Activity.RESULT_CANCELED, null);
        assertTrue(step1.isFinishing());
        // The new account logs in on the server with code 200.
        assertEquals(200, serverLogin(mobile, "abc123"));
    }

    @Test
    public void aRegisteredPhoneOffersToGoToLoginWithTheNumberFilledIn() {
        // Register mode, with a number that is already registered.
        final Activity step1 = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("isLogin", false))
                .setup().get();
        type(step1, R.id.userName_ET, USER);
        step1.findViewById(R.id.register_BTN).performClick();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", text(dialog.findViewById(R.id.custom_dialog_text)));
        // The dialog's right button switches the screen to login with the number kept, and no
        // register step is started.
        dialog.findViewById(R.id.custom_dialog_right).performClick();
        TestSupport.run(200);
        assertEquals(step1.getString(R.string.login), text(step1, R.id.title_TV));
        assertNotNull(step1.findViewById(R.id.login_BTN));
        assertEquals(USER, text(step1, R.id.userName_ET));
        assertNull(shadowOf(step1).getNextStartedActivityForResult());
    }

    @Test
    public void theSdkMobileRegisterLogsTheNewUserIn() {
        final String mobile = newMobile();
        // One-element array, so the anonymous callback can store the user it receives.
        final UserEntity[] called = new UserEntity[1];
        SessionCreator.getSessionController().startMobileRegister(RuntimeEnvironment.getApplication(), new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                called[0] = userEntity;
            }
        });
        // The SDK starts its screens through the application, so intents are read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MobileRegisterActivity> numberPage = Robolectric.buildActivity(MobileRegisterActivity.class, intent).setup();
        type(numberPage.get(), R.id.register_v2_userName_ET, mobile);
        numberPage.get().findViewById(R.id.register_v2_submit_v).performClick();
        waitFor("the code page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MobileRegVerificationActivity> codePage = Robolectric.buildActivity(MobileRegVerificationActivity.class, intent).setup();
        type(codePage.get(), R.id.register_v2_vercode_ET, sms(mobile));
        type(codePage.get(), R.id.register_v2_password_ET, "abc123");
        codePage.get().findViewById(R.id.register_v2_submit_v).performClick();
        // Registering finishes both the code page and the number page.
        waitFor("registered", () -> codePage.get().isFinishing() && numberPage.get().isFinishing());
        assertTrue(Session.isLogin());
        // Both controllers are destroyed before the callback's user is checked.
        codePage.pause().stop().destroy();
        numberPage.pause().stop().destroy();
        assertEquals(mobile, called[0].getUserName());
        assertEquals(200, serverLogin(mobile, "abc123"));
    }

    @Test
    public void forgetPasswordSetsANewOne() {
        final String mobile = newUser("old123");
        Activity login = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        login.findViewById(R.id.forgetPW_TV).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        final Activity find = Robolectric.buildActivity(FindPasswordViewActivity.class, intent).setup().get();
        type(find, R.id.et_username, mobile);
        find.findViewById(R.id.btn_send_code).performClick();
        waitFor("the code step", () -> find.findViewById(R.id.include_verifyphone).getVisibility() == View.VISIBLE);
        String code = sms(mobile);
        // The wrong code is chosen to differ from the real one: 000001 if the real code is 000000,
        // and 000000 otherwise.
        type(find, R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
        type(find, R.id.et_password, "new456");
        find.findViewById(R.id.btn_password_reset).performClick();
        waitFor("the wrong-code message", () -> find.findViewById(R.id.verify_error_tips).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(find, R.id.verify_error_tips));
        type(find, R.id.et_verify_code, code);
        find.findViewById(R.id.btn_password_reset).performClick();
        waitFor("reset", () -> find.isFinishing());
        assertEquals(find.getString(R.string.session_findpassword_set_password_success), lastToast());
        // After the reset, the new password logs in with 200 and the old one gets 10002.
        assertEquals(200, serverLogin(mobile, "new456"));
        assertEquals(10002, serverLogin(mobile, "old123"));
    }

    @Test
    public void weChatAndWeiboStandInsLeaveTheUserLoggedOut() {
        Activity login = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        // Without the app installed, this only toasts and the login screen stays open.
        login.findViewById(R.id.weixinLogin_LL).performClick();
        assertEquals(login.getString(R.string.session_weixin_notinstall_toast), lastToast());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.weiboLogin_LL).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // WeiBoActivity finishes at once with an auth-failure toast, and no user is logged in.
        Activity weibo = Robolectric.buildActivity(WeiBoActivity.class, intent).setup().get();
        assertTrue(weibo.isFinishing());
        assertEquals(login.getString(R.string.session_weibo_auth_fail_retry_toast), lastToast());
        assertFalse(Session.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void termsOfServiceOpenFromRegister() {
        Activity step1 = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("isLogin", false)).setup().get();
        step1.findViewById(R.id.terms_of_service).performClick();
        Intent intent = shadowOf(step1).getNextStartedActivity();
        Activity tos = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
        WebView web = (WebView) tos.findViewById(R.id.terms_of_service_view);
        // The terms load from the app's bundled asset.
        assertEquals("file:///android_asset/tos.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutRevokesTheTokenAndTellsTheModules() throws Exception {
        TestSupport.login();
        // The token is read while logged in, so it can be queried after logout.
        String token = Session.getUserEntity().getUserToken();
        assertEquals(200, http(BaseConfig.DOMAIN + "/neptune/user/get_user_baseinfo/v1?userToken=" + token).getInt("code"));
        final int[] logouts = new int[1];
        // Counts SESSION_LOGOUT broadcasts; exactly one is expected.
        LocalBroadcasts.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts[0]++;
            }
        }, SessionActionConstants.SESSION_LOGOUT);

        AccountHelper.getInstance().logout(RuntimeEnvironment.getApplication());
        assertFalse(Session.isLogin());
        waitFor("SESSION_LOGOUT", () -> logouts[0] == 1);
        // The server answers 90003 once the token is revoked.
        waitFor("the token revoked", () -> http(BaseConfig.DOMAIN + "/neptune/user/get_user_baseinfo/v1?userToken=" + token)
                .getInt("code") == 90003);
    }

    @Test
    public void anSdkTokenErrorLogsOutAndOpensLogin() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login();
        // The token is revoked on the server while the app still holds it.
        http(APIConfig.GET_SESSION_REVOKE_TOKEN + "?token=" + Session.getUserEntity().getUserToken());
        // Clearing earlier started intents makes the next one the login screen opened by the token
        // error.
        shadowOf(main.get()).clearNextStartedActivities();
        // An order refresh is the SDK request that meets the revoked token.
        Order.refreshOrder(main.get());
        waitFor("logged out", () -> !Session.isLogin());
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void anAppTokenErrorLogsOutAndOpensLogin() throws Exception {
        TestSupport.login();
        http(APIConfig.GET_SESSION_REVOKE_TOKEN + "?token=" + Session.getUserEntity().getUserToken());
        // UserInfoActivity's own request meets the revoked token.
        final Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor("logged out", () -> !Session.isLogin());
        waitFor("the login screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in on the app's login screen the intent opens, and lets it close. */
    private static void loginOn(Intent intent, String user, String password) {
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        final Activity screen = account.get();
        type(screen, R.id.userName_ET, user);
        type(screen, R.id.passWord_ET, password);
        screen.findViewById(R.id.login_BTN).performClick();
        waitFor("the login screen to close", () -> screen.isFinishing());
        account.pause().stop().destroy();
    }

    private static int serverLogin(String user, String password) {
        // Sends the MD5 of the password's bytes; optInt gives 0 when the reply has no code, 200
        // marks success, and a wrong password gave 10002 above.
        return http(APIConfig.POST_SESSION_LOGIN + "?userName=" + user + "&password=" + Md5Util.makeMd5Sum(password.getBytes()))
                .optInt("code");
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast, also for the app's toasts with their own view. */
    private static String lastToast() {
        // null when no toast was shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A custom toast view is read by joining the text of every TextView in it, in view order.
        if (toast.getView() != null) {
            StringBuilder text = new StringBuilder();
            collect(toast.getView(), text);
            return text.toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, StringBuilder text) {
        // TextView is tested first, so EditText and Button text counts too; ViewGroups are walked
        // depth-first, and other views add nothing.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
