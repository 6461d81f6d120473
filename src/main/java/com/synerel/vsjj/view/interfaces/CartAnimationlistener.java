/*
 * Callback interface with a single no-argument onFinish method that returns nothing.
 */
package com.synerel.vsjj.view.interfaces;

/**
 * 购物车动画结束回调
 */
public interface CartAnimationlistener {

    void onFinish();
}
