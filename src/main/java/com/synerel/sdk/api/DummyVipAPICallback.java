/*
 * A single shared no-op callback that AQueryCallbackUtil uses when it is given a null callback.
 */
package com.synerel.sdk.api;

/**
 * 不关心结果时使用的空回调。
 */
public class DummyVipAPICallback extends VipAPICallback {

    public static final DummyVipAPICallback INSTANCE = new DummyVipAPICallback();

    private DummyVipAPICallback() {
    }
}
