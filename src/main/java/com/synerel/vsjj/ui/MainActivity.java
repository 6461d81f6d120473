/*
 * Hosts the home screen: a bottom tab bar that switches between content fragments, plus a
 * right-side drawer holding either the login/register fragment or the user center fragment. Tab
 * fragments are added once under their simple class name as tag, then hidden and shown. Their tags
 * go into mFragmentHolder, which is saved in onSaveInstanceState and read back in onCreate to
 * restore visibility. onResume swaps the drawer content when the login state changes. A version
 * notice taken from the app cache is shown one second after creation. onStart registers a
 * token-error receiver, and page statistics are recorded on start, on tab switches and when the
 * drawer closes.
 */
package com.synerel.vsjj.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppCache;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.model.VersionModel;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.find.FindGooDsFragment;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserCenterFragment;
import com.synerel.vsjj.ui.usercenter.account.fragment.UserLoginAndRegisterFragment;
import com.synerel.vsjj.utils.SharedPreferencesUtil;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.view.CustomBottomLayout;
import com.synerel.vsjj.view.CustomDialogBuilder;

import java.util.ArrayList;

/**
 * 差异与微信的是，底部内容区发生切换时，不是直接replace一个fragment，而是new一个但是和之前的add一起hide，然后show这个
 *
 */
public class MainActivity extends BaseActivity implements
        CustomBottomLayout.OnSelListener {
    /**
     * Indexes 0 to 2 select content pages and index 3 opens the drawer (see onSelect).
     * selectedIndex is called from several places to keep the highlight in step with newFragment.
     */
    public CustomBottomLayout mBottom;
    private FragmentManager mFragmentManager; // fragment管理类
    /**
     * Null until the first switchPage or restore. onSaveInstanceState, maidian and onDrawerClosed
     * all dereference it without a null check.
     */
    private BaseFragment newFragment; // 当前的fragment

    /**
     * Public so fragments can read it during their own onResume. onActivityResult sets it and
     * onPostResume clears it, which runs after the fragments have resumed.
     */
    public boolean isRefresh = false;

    /**
     * Tags of every tab fragment added so far, with no duplicates. It is saved under "fragments"
     * so a restored activity knows which tags to show or hide.
     */
    private ArrayList<String> mFragmentHolder = new ArrayList<>();

    /**
     * Set once from the app cache in onCreate and read later by mNotifyTask and its button
     * listeners.
     */
    private VersionModel mVersionModel;

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        // Used only on a fresh start, and only to set the highlighted tab; the page shown there is
        // still FeatureFragment.
        int mHomeIndex = mIntent.getIntExtra("HOME_INDEX", 0);

        AppCache mAppCache = BaseApplication.getInstance().getAppCache();
        // The cache field is cleared right after it is read, so the notice is consumed once. A
        // recreated activity finds null and schedules no dialog.
        mVersionModel = mAppCache.versionModel;
        mAppCache.versionModel = null;

        mFragmentManager = getSupportFragmentManager();
        initViews();
        // On recreation the fragment manager already holds the old fragments, so only their
        // visibility and newFragment are rebuilt instead of adding a new page.
        if (savedInstanceState != null) {
            initFragmentStatus(savedInstanceState);
        } else {
            switchPage(FeatureFragment.class, mBundle);
            mBottom.selectedIndex(mHomeIndex);
            // switchPage has just set newFragment, so this records a view of the first page.
            newFragment.maidian();
        }

        // 首次能拉取到新版本
        if (mVersionModel != null && !TextUtils.isEmpty(mVersionModel.url)) {
            // Posted on the drawer view with a 1000 ms delay. onDestroy removes it so the dialog
            // is never built for a destroyed activity.
            mDrawerLayout.postDelayed(mNotifyTask, 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the drawer is closed here; extras such as HOME_INDEX on the new intent are not
        // applied.
        closeDrawer();
    }

    /**
     * The drawer always starts with the login/register fragment. initSlideMenu replaces it once a
     * login is confirmed.
     */
    private void initViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.home_drawlayout);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mBottom = (CustomBottomLayout) findViewById(R.id.tab_bar);
        mBottom.setOnSelListener(this);

        // 添加登录、注册界面
        mFragmentManager.beginTransaction()
                .replace(R.id.side_content, new UserLoginAndRegisterFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is redone on every start, and statistics are recorded for whatever is
        // visible: the drawer or the current page.
        initReceiver();
        maidian();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDrawerLayout.removeCallbacks(mNotifyTask);
        cancelReceiver();
    }

    // 还原fragment
    private void initFragmentStatus(Bundle savedInstanceState) {
        // These keys match what onSaveInstanceState writes; curIndex defaults to 0 if absent.
        ArrayList<String> fragments = savedInstanceState.getStringArrayList("fragments");
        String curFragment = savedInstanceState.getString("currentFragment");
        int curIndex = savedInstanceState.getInt("currentIndex");
        if (fragments != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                String fragName = fragments.get(i);
                // Tags equal simple class names, so for example
                // "FeatureFragment".endsWith("FeatureFragment") selects the fragment that was
                // current when the state was saved.
                if (fragName.endsWith(curFragment)) {
                    Fragment showFragment = mFragmentManager
                            .findFragmentByTag(fragName);
                    if (showFragment != null) {
                        ft.show(showFragment);
                        newFragment = (BaseFragment) showFragment;
                        mBottom.selectedIndex(curIndex);
                    }
                } else {
                    Fragment hideFragment = mFragmentManager
                            .findFragmentByTag(fragName);
                    if (hideFragment != null) {
                        ft.hide(hideFragment);
                    }
                }

                // The holder is refilled so that the next save again lists every restored tag.
                if (!mFragmentHolder.contains(fragName)) {
                    mFragmentHolder.add(fragName);
                }
            }

            ft.commit();
        }
    }

    /**
     * 切换页面
     */
    public void switchPage(Class<? extends Fragment> clazz, Bundle args) {
        // Using the simple class name as tag means each fragment class has at most one instance
        // here, and reselecting a tab reuses it.
        String fragName = clazz.getSimpleName();
        Fragment newOne = mFragmentManager.findFragmentByTag(fragName);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        // 隐藏旧的fragment
        if (newFragment != null) {
            // The old fragment is hidden before the new one is added or shown in the same
            // transaction. When both are the same fragment, the later show leaves it visible.
            ft.hide(newFragment);
        }

        // 新的fragment还没创建的场合
        if (newOne == null) {
            try {
                // clazz.newInstance requires a public no-argument constructor on the fragment
                // class.
                newOne = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Arguments are applied only when the fragment is first created; a reused fragment
            // keeps the bundle it got then.
            newOne.setArguments(args);
            newOne.setRetainInstance(true);
        }

        // The first time, the fragment is added to the tab container under its tag. After that it
        // is only shown again, so its views and state survive tab switches.
        if (!newOne.isAdded())
            ft.add(R.id.tabcontent, newOne, clazz.getSimpleName());
        else
            ft.show(newOne);

        newOne.setUserVisibleHint(true);
        ft.commit();

        // The cast requires every class passed here to extend BaseFragment.
        newFragment = (BaseFragment) newOne;
        if (!mFragmentHolder.contains(fragName)) {
            mFragmentHolder.add(fragName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("fragments", mFragmentHolder);
        // The tag stored here is the simple class name that initFragmentStatus matches against the
        // saved tag list.
        outState.putString("currentFragment", newFragment.getTag());
        outState.putInt("currentIndex", mBottom.getCurrentIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume so a login or logout done in another screen swaps the drawer content
        // when returning.
        initSlideMenu();
    }

    @Override
    public boolean onSelect(int index) {
        boolean result = true;
        switch (index) {
            case 0:
                switchPage(FeatureFragment.class, null);
                newFragment.maidian();
                break;
            case 1:
                switchPage(FindGooDsFragment.class, null);
                newFragment.maidian();
                break;
            case 2:
                switchPage(ClassifyFragment.class, null);
                newFragment.maidian();
                break;
            case 3:
                // Index 3 opens the drawer without changing newFragment. onDrawerClosed later
                // moves the highlight back to the tab of the visible page.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            default:
                // Any index outside 0 to 3 returns false.
                result = false;
                break;
        }
        return result;
    }

    @Override
    public boolean onRefresh(int index) {
        // A refresh is passed on only when the current fragment matches the tab, and the method
        // returns false in every case.
        switch (index) {
            case 0:
                if (newFragment instanceof FeatureFragment) {
                    ((FeatureFragment) newFragment).onRefresh();
                }
                break;
            case 1:
                if (newFragment instanceof FindGooDsFragment) {
                    ((FindGooDsFragment) newFragment).onRefresh();
                }
                break;
            case 2:
                if (newFragment instanceof ClassifyFragment) {
                    ((ClassifyFragment) newFragment).onRefresh();
                }
                break;
        }
        return false;
    }

    /**
     * Starts at 0, so the first back press always shows the exit hint.
     */
    private long firstTimeOfClickBackKey;

    /**
     * 当手机的硬件back键点击时，退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 菜单屏幕关闭
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // super.onKeyDown is not called, so the back press only closes the drawer and does
                // not finish the activity.
                return false;
            }
            // Example: a press at t shows the hint and stores t; a second press at t+1500 exits; a
            // press at t+2500 shows the hint again and resets the time.
            if (System.currentTimeMillis() - firstTimeOfClickBackKey > 2000L) {
                ToastManager.show(this, getString(R.string.hint_exit));
                firstTimeOfClickBackKey = System.currentTimeMillis();
                return false;
            } else {
                // exit the app
                BaseApplication.getInstance().exitApp();
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 菜单打开状态
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * 菜单强制关闭
     */
    public void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Records which fragment the drawer holds: true once the user center has been put in, false
     * for login/register.
     */
    private boolean CURRENT_LOGIN_STATE = false;

    public void initSlideMenu() {
        // 登录成功
        if (AccountHelper.getInstance().isLogin() && !CURRENT_LOGIN_STATE) {
            AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
                @Override
                public void UserInfo(boolean success, AccountHelper.UserInfo userInfo) {
                    CURRENT_LOGIN_STATE = true;
                    mFragmentManager.beginTransaction()
                            .replace(R.id.side_content, new UserCenterFragment())
                            .commitAllowingStateLoss();
                }
            });
        } else if (!AccountHelper.getInstance().isLogin() && CURRENT_LOGIN_STATE) { // 退出登录
            // After a logout the drawer returns to the login/register fragment and the flag is
            // reset so a later login swaps it again.
            CURRENT_LOGIN_STATE = false;
            mFragmentManager.beginTransaction()
                    .replace(R.id.side_content, new UserLoginAndRegisterFragment())
                    .commitAllowingStateLoss();
        }
    }

    private Runnable mNotifyTask = new Runnable() {
        @Override
        public void run() {
            // When upgrade equals 1 the dialog cannot be cancelled and offers one button that
            // opens the version url in a viewer.
            if (mVersionModel.upgrade == 1) { // 强制更新
                CustomDialogBuilder customDialog = new CustomDialogBuilder(
                        MainActivity.this);
                String warning = mVersionModel.detail;
                customDialog
                        .text(warning)
                        .midBtn(R.string.button_comfirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(mVersionModel.url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).canclable(false).build().show();
            } else {
                // The last version notified is stored with "1.0.0" as default. Example: stored
                // "1.0.0", server "1.2.0", so the dialog shows and "1.2.0" is stored; the next
                // launch with "1.2.0" shows nothing.
                String mainNotifiedVersion = SharedPreferencesUtil.getStringData(
                        MainActivity.this, "UPDATE_VERSION", "1.0.0");
                if (!mainNotifiedVersion.equals(mVersionModel.version)) {
                    CustomDialogBuilder customDialog = new CustomDialogBuilder(
                            MainActivity.this);
                    String warning = mVersionModel.detail;
                    customDialog
                            .text(warning)
                            .rightBtn(R.string.button_comfirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse(mVersionModel.url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }).leftBtn(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).build().show();
                    // The version is saved as soon as the dialog is shown, so a cancel also
                    // suppresses this version's optional prompt later.
                    SharedPreferencesUtil.saveStringData(MainActivity.this,
                            "UPDATE_VERSION", mVersionModel.version);
                }
            }
        }
    };

    private DrawerLayout.DrawerListener mDrawerToggle = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Opening the drawer is recorded as a visit to the user center page.
            CpPage page = new CpPage(CpPageDefine.PageUserCenter);
            CpPage.enter(page);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Restores the tab highlight after index 3 was selected, then records the visible page
            // again.
            if (newFragment instanceof FeatureFragment) {
                mBottom.selectedIndex(0);
            } else if (newFragment instanceof FindGooDsFragment) {
                mBottom.selectedIndex(1);
            } else if (newFragment instanceof ClassifyFragment) {
                mBottom.selectedIndex(2);
            }
            newFragment.maidian();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    private BroadcastReceiver mTokenInvalidateRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A token error logs the user out; the following checkLogin uses an empty callback.
            // The drawer itself changes on the next initSlideMenu.
            AccountHelper.getInstance().logout(MainActivity.this);
            AccountHelper.getInstance().checkLogin(MainActivity.this, new AccountHelper.AccountCallback() {
                @Override
                public void UserInfo(boolean success, AccountHelper.UserInfo userInfo) {

                }
            });
        }
    };

    private void initReceiver() {
        // onStart runs again after every stop, so the earlier registration is dropped first.
        cancelReceiver();
        LocalBroadcasts.registerLocalReceiver(mTokenInvalidateRec, "api_token_error");
    }

    private void cancelReceiver() {
        LocalBroadcasts.unregisterLocalReceiver(mTokenInvalidateRec);
    }

    private void maidian() {
        // Statistics go to the user center page while the drawer is open, otherwise to the current
        // tab fragment.
        if (isDrawerOpen()) {
            CpPage page = new CpPage(CpPageDefine.PageUserCenter);
            CpPage.enter(page);
        } else {
            newFragment.maidian();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 with RESULT_OK sets isRefresh. onPostResume resets it once the
        // fragments have reloaded in their onResume.
        if (resultCode == RESULT_OK && requestCode == 16) {
            isRefresh = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isRefresh = false;
    }
}
