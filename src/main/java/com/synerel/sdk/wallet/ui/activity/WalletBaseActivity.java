/*
 * Common base for the wallet screens. It obtains the wallet controller, sets the title from a
 * subclass resource, shows tips, and can listen for wallet broadcasts. A subclass names its
 * actions in provideWalletActions(); the receiver is registered before the screen is built,
 * unregistered in onDestroy, and forwards every received action to onWalletBroadcast().
 * ProgressCallback wraps controller requests so a progress indicator spans each one, and results
 * reach onDone() only while the activity is not finishing.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.WalletCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.wallet.control.WalletController;

/**
 * 钱包各界面的父类：标题、钱包广播和带进度条的请求回调
 */
public abstract class WalletBaseActivity extends BaseActivity {

    /** 验证码重新获取的倒计时 */
    protected static final long VERIFY_CODE_COUNT_TIME = 60 * 1000;

    protected WalletController mController;

    /**
     * Non-null only while registered, which is how onDestroy knows whether there is anything to
     * unregister.
     */
    private BroadcastReceiver mWalletReceiver;

    /** 标题 */
    protected abstract int provideTitleResId();

    /** 需要监听的钱包广播，默认不监听 */
    protected String[] provideWalletActions() {
        // Null or an empty array means no receiver is created.
        return null;
    }

    /** 收到provideWalletActions中的广播 */
    protected void onWalletBroadcast(String action) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 子类的initView/initData里就要用到controller
        mController = WalletCreator.getWalletController();

        // 先注册再建界面：本地广播在发送时就定下接收者，initData里的请求发出的广播也要收到
        String[] actions = provideWalletActions();
        if (actions != null && actions.length > 0) {
            mWalletReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onWalletBroadcast(intent.getAction());
                }
            };
            // One receiver is registered for all the actions at once.
            LocalBroadcasts.registerLocalReceiver(mWalletReceiver, actions);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mWalletReceiver != null) {
            LocalBroadcasts.unregisterLocalReceiver(mWalletReceiver);
            mWalletReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initSDKTitleBar() {
        // The title is set only when the base class reports a title bar.
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(provideTitleResId());
        }
    }

    protected void showTip(int resId) {
        CartSupport.showTip(this, getString(resId));
    }

    /**
     * 请求回调：创建时显示进度条，结束时关闭；失败时提示服务器返回的信息，
     * 界面已关闭时不再回调onDone。
     */
    protected abstract class ProgressCallback extends VipAPICallback {

        protected ProgressCallback() {
            // The indicator appears when the callback is constructed, that is when a subclass
            // creates one to pass to a request, not when the request itself starts.
            CartSupport.showProgress(WalletBaseActivity.this);
        }

        @Override
        public void onSuccess(Object data) {
            CartSupport.hideProgress(WalletBaseActivity.this);
            // The indicator is hidden in every case, but onDone() is skipped for a finishing
            // activity, so subclasses need not guard their view updates against that.
            if (!isFinishing()) {
                onDone(data);
            }
        }

        @Override
        public void onFailed(VipAPIStatus status) {
            CartSupport.hideProgress(WalletBaseActivity.this);
            // A failure never calls onDone(). A message is shown only if the status carries a
            // non-empty one; otherwise the failure is silent.
            if (status != null && !TextUtils.isEmpty(status.getMessage())) {
                CartSupport.showError(WalletBaseActivity.this, status.getMessage());
            }
        }

        protected abstract void onDone(Object data);
    }
}
