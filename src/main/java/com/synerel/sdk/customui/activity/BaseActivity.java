/*
 * Gives SDK activities a fixed setup order and title-bar callbacks. Subclasses supply the layout
 * id and override the empty hooks, while the activity listens to its own title bar and closes on a
 * left click. Fragments can borrow the same title bar through getSDKTitleBar when
 * canFragmentControlSDKTitleBar allows it.
 */
package com.synerel.sdk.customui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.synerel.sdk.customui.titlebar.ISDKTitleBar;
import com.synerel.sdk.customui.titlebar.SDKTitleBar;
import com.synerel.sdk.session.R;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;

/**
 * SDK页面的Activity基类。
 * onCreate依次：setContentView(provideLayoutResId())、找布局中的标题栏（id为sdk_titlebar）并监听它、
 * initSDKTitleBar()、initView、initListener、initData。
 * 标题栏左侧默认关闭页面；getStatisticsPageName不为空时，每次onStart记一次页面统计。
 */
public abstract class BaseActivity extends FragmentActivity implements ISDKTitleBar {

    private SDKTitleBar mSDKTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideLayoutResId());
        View titleBar = findViewById(R.id.sdk_titlebar);
        // instanceof is also false for null, so a layout without sdk_titlebar leaves mSDKTitleBar
        // null and hasSDKTitleBar() false.
        if (titleBar instanceof SDKTitleBar) {
            mSDKTitleBar = (SDKTitleBar) titleBar;
            mSDKTitleBar.setSDKTitlebarListener(this);
        }
        // This runs after the title bar lookup, so overrides can use getSDKTitleBar(), which is
        // null when the layout has no title bar.
        initSDKTitleBar();
        initView(savedInstanceState);
        initListener();
        initData(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For a page name of "login", the recorded page is CpConfig.page_prefix followed by
        // "login". An empty string is skipped just like null.
        String pageName = getStatisticsPageName();
        if (!TextUtils.isEmpty(pageName)) {
            CpPage.enter(new CpPage(CpConfig.page_prefix + pageName));
        }
    }

    protected abstract int provideLayoutResId();

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 设置标题栏（标题文字等），在initView之前调用
     */
    protected void initSDKTitleBar() {
    }

    /**
     * 页面统计名，为null时不统计
     */
    protected String getStatisticsPageName() {
        return null;
    }

    protected boolean hasSDKTitleBar() {
        return mSDKTitleBar != null;
    }

    public SDKTitleBar getSDKTitleBar() {
        return mSDKTitleBar;
    }

    /**
     * 页面中的Fragment能否接管本页的标题栏（接管后标题栏的点击回调给Fragment）
     */
    public boolean canFragmentControlSDKTitleBar() {
        // BaseFragment checks this before borrowing the title bar. Returning false keeps title
        // clicks with the activity unless the fragment has its own bar.
        return true;
    }

    @Override
    public void onTitleClicked() {
    }

    @Override
    public void onLeftClicked() {
        // BaseFragment.onLeftClicked also reaches this method by default, because it forwards to
        // its host activity.
        finish();
    }

    @Override
    public void onRightClicked() {
    }
}
