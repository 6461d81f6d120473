/*
 * Drives a fragment's setup from onViewCreated and removes its broadcast receiver in
 * onDestroyView, so the receiver lives as long as the view rather than the fragment. Subclasses
 * override the empty hooks. This class owns the title-bar wiring, page statistics and the
 * receiver.
 */
package com.synerel.sdk.customui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.titlebar.ISDKTitleBar;
import com.synerel.sdk.customui.titlebar.SDKTitleBar;
import com.synerel.sdk.session.R;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;

/**
 * SDK页面Fragment的基类。
 * 视图由provideLayoutResId()加载，创建后依次调用initView、initListener、initData。
 * hasSDKTitleBar()为true时接管标题栏：自己布局里的sdk_titlebar，没有时用宿主BaseActivity的标题栏
 * （该Activity允许canFragmentControlSDKTitleBar时），点击回调到本Fragment的onLeftClicked等。
 * provideBroadcastActions()给出的本地广播在视图存在期间注册，收到后回调onReceiveBroadcast。
 * getStatisticsPageName不为空时，每次onStart记一次页面统计。
 */
public abstract class BaseFragment extends Fragment implements ISDKTitleBar {

    /**
     * Set in onCreateView and returned by getRootView(). It is null before the view is created.
     */
    private View mRootView;
    private SDKTitleBar mSDKTitleBar;
    /**
     * Non-null only while a receiver is registered. onDestroyView uses that to decide whether to
     * unregister.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(provideLayoutResId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasSDKTitleBar()) {
            View titleBar = view.findViewById(R.id.sdk_titlebar);
            // A title bar in the fragment's own layout wins over the activity's. instanceof also
            // rejects a missing view.
            if (titleBar instanceof SDKTitleBar) {
                mSDKTitleBar = (SDKTitleBar) titleBar;
            } else {
                Activity activity = getActivity();
                // Borrowing the bar makes this fragment its listener. The activity opts out by
                // returning false from canFragmentControlSDKTitleBar.
                if (activity instanceof BaseActivity && ((BaseActivity) activity).canFragmentControlSDKTitleBar()) {
                    mSDKTitleBar = ((BaseActivity) activity).getSDKTitleBar();
                }
            }
            // The bar stays null when there is neither a local bar nor a permitted activity bar,
            // so callers of getSDKTitleBar() must check for null.
            if (mSDKTitleBar != null) {
                mSDKTitleBar.setSDKTitlebarListener(this);
            }
        }
        // The hooks run after the title bar is wired, so initView can already use
        // getSDKTitleBar().
        initView(view);
        initListener();
        initData(view, savedInstanceState);
        // Registration comes last, so this receiver never calls onReceiveBroadcast before initData
        // has run.
        registerBroadcasts();
    }

    @Override
    public void onStart() {
        super.onStart();
        String pageName = getStatisticsPageName();
        if (!TextUtils.isEmpty(pageName)) {
            CpPage.enter(new CpPage(CpConfig.page_prefix + pageName));
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated. That keeps exactly one
        // receiver per created view, even when the view is recreated.
        if (mBroadcastReceiver != null) {
            LocalBroadcasts.unregisterLocalReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    private void registerBroadcasts() {
        String[] actions = provideBroadcastActions();
        // With null or no actions, no receiver is created and mBroadcastReceiver stays null.
        if (actions == null || actions.length == 0) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is passed separately so subclasses can switch on it directly.
                onReceiveBroadcast(intent.getAction(), intent);
            }
        };
        LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver, actions);
    }

    protected abstract int provideLayoutResId();

    protected void initView(View rootView) {
    }

    protected void initListener() {
    }

    protected void initData(View rootView, Bundle savedInstanceState) {
    }

    /**
     * 需要监听的本地广播，默认没有
     */
    protected String[] provideBroadcastActions() {
        return null;
    }

    protected void onReceiveBroadcast(String action, Intent intent) {
    }

    /**
     * 页面统计名，为null时不统计
     */
    protected String getStatisticsPageName() {
        return null;
    }

    /**
     * 是否使用标题栏，默认使用
     */
    protected boolean hasSDKTitleBar() {
        return true;
    }

    protected SDKTitleBar getSDKTitleBar() {
        return mSDKTitleBar;
    }

    protected View getRootView() {
        return mRootView;
    }

    @Override
    public void onTitleClicked() {
    }

    /**
     * 默认交给宿主Activity处理（BaseActivity默认关闭页面）
     */
    @Override
    public void onLeftClicked() {
        // An activity that implements ISDKTitleBar receives the click, and a BaseActivity then
        // finishes. Any other activity is finished directly, and a detached fragment with no
        // activity does nothing.
        Activity activity = getActivity();
        if (activity instanceof ISDKTitleBar) {
            ((ISDKTitleBar) activity).onLeftClicked();
        } else if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onRightClicked() {
    }
}
