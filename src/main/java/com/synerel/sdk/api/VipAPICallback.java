/*
 * Base callback whose optional Handler decides where AQueryCallbackUtil runs onSuccess and
 * onFailed: they are posted to it when it is set and run directly when it is null.
 */
package com.synerel.sdk.api;

import android.os.Handler;

/**
 * 接口回调，onSuccess/onFailed默认什么都不做，按需覆盖。
 * 回调在主线程执行；构造时给了Handler的，在该Handler的线程执行。
 */
public class VipAPICallback {

    private Handler mNetworkHandler;

    public VipAPICallback() {
    }

    public VipAPICallback(Handler networkHandler) {
        this.mNetworkHandler = networkHandler;
    }

    public Handler getNetworkHandler() {
        return mNetworkHandler;
    }

    public void onSuccess(Object data) {
    }

    public void onFailed(VipAPIStatus status) {
    }
}
