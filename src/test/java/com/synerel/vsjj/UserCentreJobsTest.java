/*
 * Drives the user-centre, profile, feedback, settings, customer-service and push screens of the
 * app with Robolectric against the stub server, checking both what each screen shows and what the
 * server holds afterwards. Before every job, setUp makes sure the server is running and logs the
 * seed user in, so each job starts logged in even after job4d or job6b logs out. Moves between
 * screens are checked by popping the application's queues of started activities and services in
 * order, then building the next screen from the intent found there. Replies from the server arrive
 * asynchronously and are awaited with waitFor or run, which advance the main looper.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.login;
import static com.synerel.vsjj.TestSupport.run;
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.acs.ui.activity.AcsActivity;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.order.ui.OrderActivity;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.sdk.wallet.ui.activity.ChangePasswordActivity;
import com.synerel.sdk.wallet.ui.activity.WalletMainActivity;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.UserInfoModel;
import com.synerel.vsjj.data.push.NotificationActionActivity;
import com.synerel.vsjj.data.push.PushNotificationManager;
import com.synerel.vsjj.data.push.PushService;
import com.synerel.vsjj.data.push.mqtt.MQTTService;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.SplashActivity;
import com.synerel.vsjj.ui.product.ProductDetailActivity;
import com.synerel.vsjj.ui.splash.NewSplashActivity;
import com.synerel.vsjj.ui.usercenter.FeedbackActivity;
import com.synerel.vsjj.ui.usercenter.account.GetHeadPicActivity;
import com.synerel.vsjj.ui.usercenter.account.NickNameSettingActivity;
import com.synerel.vsjj.ui.usercenter.account.UserInfoActivity;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserCenterFragment;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserLoginAndRegisterFragment;
import com.synerel.vsjj.ui.usercenter.setting.AboutAppActivity;
import com.synerel.vsjj.ui.usercenter.setting.SettingCenterActivity;
import com.synerel.vsjj.view.switchbutton.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

/**
 * User centre, profile, feedback, settings, about, customer service and push jobs of the seed user,
 * through the app's screens as SDKInit joins them, against the server replacement (and, for push,
 * the MQTT broker). The server keeps its state for the whole JVM, so the jobs run in name order.
 */
@RunWith(SandboxRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserCentreJobsTest {

    /**
     * The Robolectric application. Its shadow holds the queues of started activities and services
     * that next, nextService and the assertions pop.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Logging in before every job brings back the session that job4d and job6b end. login
        // fails the job if the server refuses the seed user.
        login();
    }

    // ---- the user centre ----

    @Test
    public void job1_userCentreShowsTheServerProfileBadgesCityAndOpensEveryEntry() {
        FragmentActivity host = userCentre();
        final TextView nick = (TextView) host.findViewById(R.id.tv_nickname);
        // The profile reply comes later, so waitFor polls the nickname view, moving the main
        // looper on, until the server's value shows.
        waitFor("nickname", () -> "小居".equals(nick.getText().toString()));
        // Besides showing the nickname, the fragment stores it in shared preferences under
        // "nickname".
        assertEquals("小居", com.synerel.vsjj.utils.SharedPreferencesUtil.getStringData(host, "nickname", ""));
        final TextView unpaid = (TextView) host.findViewById(R.id.tv_paid_number);
        // The unpaid-order badge stays hidden until the order count arrives, so the job waits for
        // it to become visible before reading the seed count of 2.
        waitFor("order badge", () -> unpaid.getVisibility() == View.VISIBLE);
        assertEquals("2", unpaid.getText().toString());
        // No location is set anywhere in this job, so the city view shows the default location
        // string.
        assertEquals(host.getString(R.string.location_default), text(host, R.id.city_TV));

        // Each row pairs a clickable view id with the activity class that its click must start.
        // The rows are checked in this order.
        Object[][] entries = {
                {R.id.tv_paid, OrderActivity.class}, {R.id.tv_all_order, OrderActivity.class},
                {R.id.rl_coupon, PMSAdminActivity.class}, {R.id.rl_my_wallet, WalletMainActivity.class},
                {R.id.rl_vip_service, AcsActivity.class}, {R.id.rl_vip_feedback, FeedbackActivity.class},
                {R.id.rl_about_vip, SpecialWebViewActivity.class}, {R.id.rl_user_info, UserInfoActivity.class},
                {R.id.rl_app_setting, SettingCenterActivity.class}};
        for (Object[] entry : entries) {
            host.findViewById((Integer) entry[0]).performClick();
            // run(200) gives the click's work time on the main looper before the queue of started
            // activities is read.
            run(200);
            // getNextStartedActivity pops the oldest queued intent, so each click's intent is used
            // up before the next row. A click that starts nothing yields null and fails the
            // assertNotNull.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull("entry " + entry[1], started);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
        host.findViewById(R.id.rl_address_manager).performClick();
        run(200);
        // Only checks that the started class name contains a package segment "address", not which
        // class it is.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().contains(".address."));

        // once the coupon list is known (the coupon screen loads it), the badge counts it
        assertEquals(View.GONE, host.findViewById(R.id.tv_coupon_number).getVisibility());
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda
        // reads. Only onSuccess sets it, so a failed request leaves it false and waitFor fails
        // after 15 s.
        final boolean[] loaded = new boolean[1];
        com.synerel.sdk.vippms.Coupon.requestCouponList(host, new com.synerel.sdk.api.VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                loaded[0] = true;
            }
        });
        waitFor("coupons", () -> loaded[0]);
        // A new fragment is built rather than reading host again. Its badge shows 4 where host's
        // badge was GONE before the coupon list was loaded.
        FragmentActivity back = userCentre();
        assertEquals(View.VISIBLE, back.findViewById(R.id.tv_coupon_number).getVisibility());
        assertEquals("4", text(back, R.id.tv_coupon_number));
    }

    // ---- profile ----

    @Test
    public void job2_profileShowsAndChangesGenderBirthdayNicknameAndAvatar() throws Exception {
        // setup() takes the screen through create, start and resume. Its fields are filled only
        // when the profile reply arrives.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor("profile", () -> "小居".equals(text(profile, R.id.tv_user_nickname)));
        assertEquals("女", text(profile, R.id.tv_user_gender));
        assertEquals("1990-5-20", text(profile, R.id.tv_user_birthday));

        // gender
        profile.findViewById(R.id.gender).performClick();
        // item1 of the gender dialog is the choice that the server then stores as "MALE".
        // serverProfile makes a blocking request on every poll.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        waitFor("gender saved", () -> "MALE".equals(serverProfile().gender));
        // birthday
        profile.findViewById(R.id.birthday).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2001, 2, 5) is 5 March. The screen shows and
        // saves it without zero padding, as "2001-3-5".
        picker.updateDate(2001, 2, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's listener update the birthday view before it is read.
        run(100);
        assertEquals("2001-3-5", text(profile, R.id.tv_user_birthday));
        waitFor("birthday saved", () -> "2001-3-5".equals(serverProfile().birthday));

        // nickname: empty refused, then saved and handed back
        profile.findViewById(R.id.nickname).performClick();
        // The nickname row starts the nickname screen. Building that screen from the same intent
        // passes along whatever extras the profile set, which here include the current nickname
        // shown as the hint.
        Intent toNick = shadowOf(app).getNextStartedActivity();
        NickNameSettingActivity nickScreen = Robolectric.buildActivity(NickNameSettingActivity.class, toNick).setup().get();
        assertEquals("小居", ((EditText) nickScreen.findViewById(R.id.et_change_nickname)).getHint().toString());
        ((EditText) nickScreen.findViewById(R.id.et_change_nickname)).setText("   ");
        // Input made only of spaces counts as empty: a toast appears and the screen stays open.
        nickScreen.findViewById(R.id.save).performClick();
        assertTrue(toasted("昵称不能为空"));
        ((EditText) nickScreen.findViewById(R.id.et_change_nickname)).setText(" 居家达人 ");
        // The nickname is saved without its leading and trailing spaces, as the server-side
        // assertion below shows.
        nickScreen.findViewById(R.id.save).performClick();
        // The screen finishes only after the save reply has arrived, so isFinishing marks the end
        // of the save.
        waitFor("nickname saved", nickScreen::isFinishing);
        assertEquals(NickNameSettingActivity.SETTING_RESULT, shadowOf(nickScreen).getResultCode());
        assertEquals("居家达人", serverProfile().nickName);
        // Activities built on their own don't pass results to each other, so the result is handed
        // to the profile by hand, together with the intent that started the nickname screen.
        shadowOf(profile).receiveResult(toNick, shadowOf(nickScreen).getResultCode(), shadowOf(nickScreen).getResultIntent());
        assertEquals("居家达人", text(profile, R.id.tv_user_nickname));

        // avatar from the camera: cut, uploaded, shown
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner for the media store authority. The platform's request for a
        // content uri of the camera output is then answered, and the file path is recorded in
        // MediaScanner.scanned.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        profile.findViewById(R.id.head_photo).performClick();
        // item1 of the avatar dialog is the camera choice, as the check on the capture action
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        BufferedImage shot = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        // Plays the camera's part by writing a 320x240 JPEG, black as a new BufferedImage is, to
        // the path that MediaScanner recorded.
        ImageIO.write(shot, "jpg", new File(MediaScanner.scanned));
        // RESULT_OK with no data is what a camera that wrote to EXTRA_OUTPUT returns. The profile
        // is expected to start the cropping screen next.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toCut = shadowOf(app).getNextStartedActivity();
        assertEquals(GetHeadPicActivity.class.getName(), toCut.getComponent().getClassName());
        GetHeadPicActivity cut = Robolectric.buildActivity(GetHeadPicActivity.class, toCut).setup().get();
        // Gives the cropping screen time on the main looper to load the image before its use
        // button is pressed.
        run(200);
        cut.findViewById(R.id.head_pic_use).performClick();
        waitFor("avatar uploaded", cut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The server's new avatar value after the upload. The profile must end up storing this
        // same value in its "avatar" preference.
        String avatar = serverProfile().avatar;
        assertNotNull(avatar);
        // RESULT_OK with null data is all the profile needs. It then stores the new avatar, which
        // waitFor polls for.
        shadowOf(profile).receiveResult(toCut, Activity.RESULT_OK, null);
        waitFor("new avatar kept", () -> avatar.equals(
                com.synerel.vsjj.utils.SharedPreferencesUtil.getStringData(profile, "avatar", "")));
    }

    // ---- feedback ----

    @Test
    public void job3_feedbackCountsSendsAndAsksBeforeDiscarding() throws Exception {
        FragmentActivity host = userCentre();
        // A non-empty nickname shows that the profile reply has reached the fragment.
        waitFor("profile", () -> text(host, R.id.tv_nickname).length() > 0);
        host.findViewById(R.id.rl_vip_feedback).performClick();
        // next pops the started intent, checks its class and builds that activity from it.
        FeedbackActivity feedback = next(FeedbackActivity.class);
        View send = feedback.findViewById(R.id.btn_support);
        // Send can't be clicked while the content is empty. Once text is entered, it can.
        assertFalse(send.isClickable());
        EditText content = (EditText) feedback.findViewById(R.id.content);
        content.setText("希望多上一些北欧风的餐桌");
        // The counter shows characters typed out of 120. The sentence has 12 characters, so it
        // reads "12/120".
        assertEquals("12/120", text(feedback, R.id.num));
        assertTrue(send.isClickable());

        // Back with text asks first; cancel keeps the screen
        feedback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog raised by the Back key is the latest one. Its left button cancels, so the
        // screen must not finish.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(feedback.getString(R.string.notice_feedback), text(ask, R.id.custom_dialog_text));
        ask.findViewById(R.id.custom_dialog_left).performClick();
        assertFalse(feedback.isFinishing());

        // A successful send shows a toast and finishes the screen, which the waitFor below polls
        // for.
        send.performClick();
        waitFor("sent", feedback::isFinishing);
        assertTrue(toasted(feedback.getString(R.string.feedback_success)));
        // /stub/feedback lists everything stored, newest last. The sender's mobile must be the
        // seed user's.
        JSONArray stored = http("/stub/feedback").getJSONArray("data");
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals("希望多上一些北欧风的餐桌", last.getString("content"));
        assertEquals("13800000001", last.getString("mobile"));

        // over 110 characters the counter turns red; Back with text and confirm discards
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.content)).setText(new String(new char[111]).replace('\0', '好'));
        // 111 copies of one character, made by replacing the NUL chars of a 111-char array, pass
        // the 110 limit, so the counter turns the red colour.
        assertEquals(again.getResources().getColor(R.color.red), ((TextView) again.findViewById(R.id.num)).getCurrentTextColor());
        // This time Back comes from the on-screen arrow. The dialog's right button confirms, and
        // the screen finishes without sending.
        again.findViewById(R.id.iv_goback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
        assertTrue(again.isFinishing());
    }

    // ---- settings ----

    @Test
    public void job4a_pushSwitchStopsAndStartsThePushServiceAndIsRemembered() {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        SwitchButton pushSwitch = (SwitchButton) settings.findViewById(R.id.switch_btn);
        // Push starts out on for the seed user.
        assertTrue(pushSwitch.isChecked());
        // Clears the invalidation flag so that wasInvalidated afterwards can only come from the
        // click.
        shadowOf(pushSwitch).clearWasInvalidated();
        pushSwitch.performClick();
        assertTrue("the switch is drawn again", shadowOf(pushSwitch).wasInvalidated());
        // Turning push off stops MQTTService and stores "push_switch" as true, so true in that
        // preference means push is off.
        assertEquals(MQTTService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(AppPref.getBooleanByKey(app, "push_switch"));

        // remembered: off on the next visit, and the next start registers no device
        SettingCenterActivity later = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        SwitchButton again = (SwitchButton) later.findViewById(R.id.switch_btn);
        // A new settings screen reads the stored flag and shows the switch off.
        assertFalse(again.isChecked());
        // With push off, launching the splash screen must not start PushService. The loop pops
        // every queued service intent and checks each one.
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(PushService.class.getName().equals(started.getComponent().getClassName()));
        }
        // Switching on again starts MQTTService and stores false.
        again.setChecked(true);
        assertEquals(MQTTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(AppPref.getBooleanByKey(app, "push_switch"));
    }

    @Test
    public void job4b_clearCacheShowsTheSizeAsksFirstAndEmptiesIt() throws Exception {
        // The image loader's disk cache folder. mkdirs makes sure it exists before a file is
        // written into it.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached-image"))) {
            // 3*1024*1024/2 is 1,572,864 bytes, which is 1.5 MiB. The settings screen shows this
            // as "1.50M  ", with two decimals and two trailing spaces.
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        assertEquals("1.50M  ", text(settings, R.id.tv_setting_cache_size));
        settings.findViewById(R.id.rl_setting_clear_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.clear_cache_notify), text(ask, R.id.dialog_simple_text_tv));
        // In this dialog the right button cancels, so the file stays. The left button, clicked
        // below, clears the cache.
        ask.findViewById(R.id.custom_dialog_btns_right_bt).performClick();
        assertTrue(new File(dir, "cached-image").exists());
        settings.findViewById(R.id.rl_setting_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btns_left_bt).performClick();
        assertFalse(new File(dir, "cached-image").exists());
        assertEquals("0.00M  ", text(settings, R.id.tv_setting_cache_size));
        // nothing left: a word instead
        settings.findViewById(R.id.rl_setting_clear_cache).performClick();
        // Clearing again when the cache is empty shows a toast instead of clearing anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btns_left_bt).performClick();
        assertTrue(toasted("无图片缓存"));
    }

    @Test
    public void job4c_rateManageAccountAndAbout() {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // With activity checking on, starting an intent that nothing resolves throws. The rate row
        // then takes its toast path, since no store is installed.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.rl_setting_good_comment).performClick();
        assertTrue(toasted("您没有安装应用商城"));
        // with a store installed, the market page of this app
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        // Registers a made-up store activity for the market intent of this package. The next click
        // must start an intent with the same uri.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        settings.findViewById(R.id.rl_setting_good_comment).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(market.getData(), rate.getData());
        // Turns checking off again so that later starts in this job need no registered resolver.
        shadowOf(app).checkActivities(false);

        settings.findViewById(R.id.rl_setting_manage_account).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rl_setting_about_us).performClick();
        Intent toAbout = shadowOf(app).getNextStartedActivity();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, toAbout).setup().get();
        // The version name as shown, with two trailing spaces.
        assertEquals("2.2.1  ", text(about, R.id.setting_about_version));
        // the update row asks the server, which has 2.3.0
        about.findViewById(R.id.rl_update_version).performClick();
        // The version check answers asynchronously, so this waits until the latest dialog is
        // showing and has the text view before reading it.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_text) != null);
        assertEquals("新版本上线", text(ShadowDialog.getLatestDialog(), R.id.custom_dialog_text));
    }

    @Test
    public void job4d_logoutThroughThePopupGoesHomeToTheGuestPanel() {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // The logout confirmation is a PopupWindow, not a dialog, so it is read through
        // getLatestPopupWindow.
        settings.findViewById(R.id.btn_setting_logoff).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.confirm).performClick();
        // The session is already over right after the click, and MainActivity is started as home.
        assertFalse(Session.isLogin());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Gives MainActivity time to choose its side panel. For a guest, this is the login and
        // register fragment.
        run(300);
        Fragment side = main.getSupportFragmentManager().findFragmentById(R.id.side_content);
        assertTrue(String.valueOf(side), side instanceof UserLoginAndRegisterFragment);

        // logged out, settings offer neither logout nor the account
        SettingCenterActivity guest = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // Logged out, the settings screen hides both the logout button and the account row.
        assertEquals(View.GONE, guest.findViewById(R.id.btn_setting_logoff).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.rl_setting_manage_account).getVisibility());
    }

    // ---- customer service ----

    @Test
    public void job6_customerServiceShowsHelpQuestionsAnAnswerAndTheContactWays() throws Exception {
        FragmentActivity host = userCentre();
        host.findViewById(R.id.rl_vip_service).performClick();
        AcsActivity main = next(AcsActivity.class);
        final ListView categories = (ListView) main.findViewById(R.id.acs_question_lv);
        // The seed data has three categories, and the first is the order category.
        waitFor("categories", () -> categories.getAdapter().getCount() == 3);
        assertEquals("订单问题", ((AcsQuestionInfo) categories.getAdapter().getItem(0)).content);
        main.findViewById(R.id.acs_contact_layout).performClick();
        // The contact row of the category screen starts a tel: uri built from the service phone
        // string.
        assertEquals("tel:" + main.getString(R.string.acs_service_phone), shadowOf(app).getNextStartedActivity().getDataString());

        // Each level, from categories to questions to detail, starts another AcsActivity, which
        // next builds.
        click(categories, 0);
        AcsActivity list = next(AcsActivity.class);
        final ListView questions = (ListView) list.findViewById(R.id.acs_question_lv);
        // The first category holds two questions. Position 1 is the one whose id is 102, as the
        // stored message shows below.
        waitFor("questions", () -> questions.getAdapter().getCount() == 2);
        click(questions, 1);
        AcsActivity detail = next(AcsActivity.class);
        waitFor("answer", () -> text(detail, R.id.acs_answer_tv).startsWith("订单发货前"));
        assertEquals("下单后可以修改收货地址吗？", text(detail, R.id.acs_question_tv));
        assertEquals("在线咨询(推荐)", text(detail, R.id.acs_contact_zx_btn));
        assertEquals("留言", text(detail, R.id.acs_contact_ly_btn));
        detail.findViewById(R.id.acs_contact_zx_btn).performClick();
        // The online button opens the online-service URL from resources.
        assertEquals(detail.getString(R.string.acs_online_service_url), shadowOf(app).getNextStartedActivity().getDataString());

        // a message: empty refused, then stored on the server
        detail.findViewById(R.id.acs_contact_ly_btn).performClick();
        // The message button only reveals the message form. Nothing is sent yet.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.acs_message_layout).getVisibility());
        // Submitting an empty message shows the hint as a toast.
        detail.findViewById(R.id.acs_message_submit_btn).performClick();
        assertTrue(toasted(detail.getString(R.string.acs_message_hint)));
        ((EditText) detail.findViewById(R.id.acs_message_et)).setText("想改到公司地址");
        detail.findViewById(R.id.acs_message_submit_btn).performClick();
        // The success toast follows the server reply, so it is polled. On success the form is
        // hidden.
        waitFor("message", () -> toasted(detail.getString(R.string.acs_message_success)));
        assertEquals(View.GONE, detail.findViewById(R.id.acs_message_layout).getVisibility());
        // Reading index 0 assumes no job earlier in name order stored a message.
        JSONArray messages = http("/stub/acs_messages").getJSONArray("data");
        assertEquals("102", messages.getJSONObject(0).getString("questionId"));
        assertEquals("想改到公司地址", messages.getJSONObject(0).getString("content"));
    }

    @Test
    public void job6b_contactWaysFollowTheFlagsAndAMissingAnswerSaysSo() {
        // detail starts the detail screen for a question built with only an id and text. The
        // answer and contact flags come from the server.
        AcsActivity none = detail("201", "多久可以收到商品？");
        waitFor("answer", () -> text(none, R.id.acs_answer_tv).startsWith("一般"));
        // Question 201 has an answer and no contact ways, so the whole contact area is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.acs_contact_layout).getVisibility());

        AcsActivity phoneOnly = detail("202", "商品破损怎么办？");
        waitFor("detail", () -> phoneOnly.findViewById(R.id.acs_contact_layout).getVisibility() == View.VISIBLE);
        // Question 202 has no answer, so the no-answer string shows, and only the phone way is
        // offered.
        assertEquals(phoneOnly.getString(R.string.acs_no_answer), text(phoneOnly, R.id.acs_answer_tv));
        assertEquals(View.GONE, phoneOnly.findViewById(R.id.acs_contact_ly_btn).getVisibility());
        assertEquals(View.GONE, phoneOnly.findViewById(R.id.acs_contact_zx_btn).getVisibility());
        assertEquals("电话客服(推荐)", text(phoneOnly, R.id.acs_contact_dh_btn));
        phoneOnly.findViewById(R.id.acs_contact_dh_btn).performClick();
        // The phone button opens the dialer with ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());

        // a guest's message goes to the login screen first
        Session.logout();
        // Session.logout just above leaves a guest. The next setUp logs in again.
        AcsActivity message = detail("101", "如何取消订单？");
        waitFor("detail", () -> message.findViewById(R.id.acs_contact_ly_btn).getVisibility() == View.VISIBLE);
        message.findViewById(R.id.acs_contact_ly_btn).performClick();
        ((EditText) message.findViewById(R.id.acs_message_et)).setText("订单取消不了");
        message.findViewById(R.id.acs_message_submit_btn).performClick();
        // A guest's submit starts the account screen instead of sending the message.
        assertEquals(com.synerel.vsjj.ui.usercenter.account.AccountActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- push ----

    @Test
    public void job7_startRegistersTheDeviceAndAPushThroughTheBrokerShowsAndOpensTheProduct() throws Exception {
        // Launching the splash screen with push on queues PushService among other services.
        // nextService skips the others.
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        Intent push = nextService(PushService.class);
        PushService register = Robolectric.buildService(PushService.class, push).create().startCommand(0, 1).get();
        final Intent[] mqtt = new Intent[1];
        // Registration starts MQTTService from a background thread, so the queue is polled. The
        // lambda keeps the intent it finds in mqtt[0].
        waitFor("registration", () -> (mqtt[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(MQTTService.class.getName(), mqtt[0].getComponent().getClassName());
        // it asks for MQTTService, then stops itself (on its registration thread)
        waitFor("the push service stopped", () -> shadowOf(register).isStoppedBySelf());
        // MQTTService runs in its own process (its onDestroy ends that process): started, never destroyed here
        Robolectric.buildService(MQTTService.class, mqtt[0]).create().startCommand(0, 1);

        // /stub/push sends a message through the broker to the seed user: type 3 with value 30041
        // is a product push. Title and content are URL-encoded.
        http("/stub/push?to=" + TestSupport.USER + "&type=3&value=30041&msg_type=3&title="
                + URLEncoder.encode("限时特惠", "UTF-8") + "&content=" + URLEncoder.encode("北欧餐桌直降300元", "UTF-8"));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the broker's message has been shown as the only notification.
        waitFor("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("限时特惠", shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens NotificationActionActivity, which then decides where to
        // go.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActionActivity.class.getName(), tap.getComponent().getClassName());
        // a later push, even of a type one lower, neither takes over the earlier notification nor its target
        http("/stub/push?to=" + TestSupport.USER + "&type=101&msg_type=2&title=home&content=home");
        waitFor("second notification", () -> shadowOf(nm).getAllNotifications().size() == 2);
        // The first notification's saved intent is read again after the second push. The
        // assertions below show it still leads to product 30041.
        tap = shadowOf(shown.contentIntent).getSavedIntent();

        // Building the action screen with the tap intent starts ProductDetailActivity, with the
        // product id and the FROM_PUSH flag, and finishes the action screen.
        NotificationActionActivity action = Robolectric.buildActivity(NotificationActionActivity.class, tap).setup().get();
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("30041", product.getStringExtra("INTENT_PRODUCT_ID"));
        assertTrue(product.getBooleanExtra(NotificationActionActivity.FROM_PUSH, false));
        assertTrue(action.isFinishing());
    }

    @Test
    public void job7b_scheduledPushesShowAtTheirTimeAndTypes98And99RemoveThem() throws Exception {
        // Feeds messages straight to PushNotificationManager without the broker. Each push(...)
        // string is a JSON array of one message.
        PushNotificationManager pushes = PushNotificationManager.getInstance(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        // Three type-101 pushes due one minute from now are stored, not shown. Their groups are
        // saved in preferences.
        pushes.messageArrived(app, push("a", "ga", 5, 101, now + 60000, 0));
        pushes.messageArrived(app, push("b", "gb", 6, 101, now + 60000, 0));
        pushes.messageArrived(app, push("c", "gc", 7, 101, now + 60000, 0));
        assertEquals(0, shadowOf(nm).size());
        assertTrue(app.getSharedPreferences(PushNotificationManager.PREFERENCES_NAME_STRING, 0)
                .getString(PushNotificationManager.PREFERENCES_KEY_STORE_MESSAGE, "").contains("gb"));
        // 98 removes one group
        pushes.messageArrived(app, push("d", "gd", 8, 98, 0, 0).replace("\"value\":\"v\"", "\"value\":\"gb\""));
        // 61 s takes the looper clock past the show time. Pushes a and c show, while b was removed
        // by the type-98 push whose "value" was rewritten to its group "gb": 2 notifications.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals(2, shadowOf(nm).size());
        // expired ones are dropped, a seen push_id is not shown twice
        pushes.messageArrived(app, push("e", "ge", 9, 101, 0, now - 1000));
        // push_id "a" was shown before, so this message isn't shown again despite its new group.
        // The count stays 2.
        pushes.messageArrived(app, push("a", "gf", 10, 101, 0, 0));
        assertEquals(2, shadowOf(nm).size());
        // 99 removes all scheduled
        pushes.messageArrived(app, push("g", "gg", 11, 101, System.currentTimeMillis() + 60000, 0));
        // Type 99 drops the scheduled push g. After 61 s nothing new shows, and the stored-message
        // key is gone from preferences.
        pushes.messageArrived(app, push("h", "gh", 12, 99, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals(2, shadowOf(nm).size());
        assertFalse(app.getSharedPreferences(PushNotificationManager.PREFERENCES_NAME_STRING, 0)
                .contains(PushNotificationManager.PREFERENCES_KEY_STORE_MESSAGE));
    }

    @Test
    public void job7c_tappingAHomePushOpensTheAppFromItsStart() {
        // Type 101 is a home push. Tapping it restarts the app from SplashActivity, with FROM_PUSH
        // set.
        Intent tap = new Intent(app, NotificationActionActivity.class).putExtra(NotificationActionActivity.TYPE, 101);
        Robolectric.buildActivity(NotificationActionActivity.class, tap).setup();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra(NotificationActionActivity.FROM_PUSH, false));
        // brand and topic pushes open nothing
        Robolectric.buildActivity(NotificationActionActivity.class,
                new Intent(app, NotificationActionActivity.class).putExtra(NotificationActionActivity.TYPE, 100)).setup();
        // Type 100 starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The device's media scanner, which the platform asks for a content uri of a camera's file:// output (and the camera writes there). */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Static, so the test can read the path after the platform's call into a provider instance
         * it doesn't hold. It is set from call's arg.
         */
        static String scanned;

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Records the file path the platform passes in and answers with a fixed media content
            // uri under EXTRA_STREAM.
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The other operations below return null
            // or 0.
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private static String push(String pushId, String group, int msgType, int type, long showTime, long expiredTime) {
        // value is always "v", and no argument is escaped, so none may contain a quote or
        // backslash. Callers rewrite "value" by string replace.
        return "[{\"push_id\":\"" + pushId + "\",\"group_id\":\"" + group + "\",\"msg_type\":" + msgType + ",\"type\":" + type
                + ",\"value\":\"v\",\"title\":\"t\",\"content\":\"c\",\"showTime\":" + showTime
                + ",\"expiredTime\":" + expiredTime + "}]";
    }

    private FragmentActivity userCentre() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragment()).commitNow();
        return host;
    }

    private AcsActivity detail(String id, String content) {
        AcsQuestionInfo q = new AcsQuestionInfo();
        q.id = id;
        q.content = content;
        // Starts the detail screen directly, skipping the category and question lists, then builds
        // the activity that was started.
        AcsActivity.start(app, ISDKFragmentCreator.SDKFragmentType.SDK_ACS_QUESTION_DETAIL, q);
        return next(AcsActivity.class);
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Fails when nothing was started or another class was started. Otherwise it builds that
        // activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent nextService(Class<?> type) {
        Intent intent;
        // Pops and discards intents for other services until one for type turns up. They are lost
        // for later checks.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static void click(ListView list, int position) {
        // performItemClick needs a row view, so one is made from the adapter for that position.
        // The position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static boolean toasted(String text) {
        // Matches plain toasts and custom toasts whose text sits in toast_message.
        return ShadowToast.showedToast(text) || ShadowToast.showedCustomToast(text, R.id.toast_message);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private UserInfoModel serverProfile() {
        try {
            // A blocking request made on the test thread. Any exception turns into an
            // AssertionError.
            return DataService.getInstance(app).getUserBaseInfo();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject http(String path) {
        // Prefixes the server domain and requires code 200, showing the whole reply if the code
        // differs.
        JSONObject reply = TestSupport.http(BaseConfig.DOMAIN + path);
        assertEquals(reply.toString(), 200, reply.optInt("code"));
        return reply;
    }
}
