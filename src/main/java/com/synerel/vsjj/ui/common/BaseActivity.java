/*
 * Base activity that finishes itself when an app-wide exit broadcast arrives, finishes on the back
 * key, and reports start and stop to CpFrontBack. The exit receiver is registered in onCreate and
 * removed in onDestroy, along with the optional item-not-found receiver. The request callbacks
 * inherited from ConnectionActivity do nothing by default.
 */
package com.synerel.vsjj.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.synerel.sdk.statistics.CpFrontBack;

/**
 *
 * @ClassName: BaseActivity
 * @类描述：Activity基类
 *
 */

public abstract class BaseActivity extends ConnectionActivity {
    private boolean isShowWare = false;
    protected long mBackGroundTime = 0L;
    public final static int USERTOKEN_LOGIN_REQUEST = 1001;
    /**
     * Set to this in onCreate, so getActivity returns null until onCreate has run.
     */
    protected BaseActivity mMainActivity;

    /**
     * Subclasses assign and register this receiver. onDestroy unregisters it only when it is
     * non-null, so any receiver stored here must already be registered.
     */
    protected BroadcastReceiver itemNotFoundReceiver;
    public static final int LOGIN_SUCCEND = 10;
    public static final int LOGIN_SUCCEND_TO_BAG = 20;

    @Override
    protected BaseActivity getActivity() {
        return mMainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = this;
        registerReceiver(exitAppReceiver, new IntentFilter("com.vipshop.vsjj.exitapp"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitAppReceiver);
        if (itemNotFoundReceiver != null) {
            unregisterReceiver(itemNotFoundReceiver);
        }
        super.onDestroy();
    }

    /**
     * 实现按返回键返回非当前Activty效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key has an effect. super.onKeyDown is never called and every key returns
        // false, so finish() takes the place of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CpFrontBack.wake(getParent(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CpFrontBack.back(getParent(), this);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        return null;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出应用的广播
     */
    private BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
