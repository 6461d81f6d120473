/*
 * Maps each cart navigation step to an activity launch through that activity's static startMe. A
 * subclass installed with CartCreator.setCartFlow can redirect any step.
 */
package com.synerel.sdk.cart.control;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.cart.ui.activity.CartCaptchaActivity;
import com.synerel.sdk.cart.ui.activity.CartMainActivity;
import com.synerel.sdk.checkout.ui.CheckoutMainActivity;

/**
 * 购物车业务流程（界面跳转），宿主可继承后通过CartCreator.setCartFlow替换
 */
public class CartFlow {

    /**
     * 进入购物车
     */
    public void enterCart(Context context) {
        CartMainActivity.startMe(context);
    }

    /**
     * 进入结算页
     */
    public void enterCheckout(Context context) {
        CheckoutMainActivity.startMe(context);
    }

    /**
     * 输入验证码后再加入购物车
     *
     * @param context  context
     * @param extras   带"sizeId"和"sizeNum"
     * @param callback 结果回调
     */
    public void confirmAddToCart(Context context, Intent extras, ConfirmAddToCardCallback callback) {
        // extras and callback are passed straight to CartCaptchaActivity.startMe without checks.
        CartCaptchaActivity.startMe(context, extras, callback);
    }
}
