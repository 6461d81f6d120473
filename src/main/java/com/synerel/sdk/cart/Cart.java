/*
 * Static entry points for the host app into the cart module. Each call looks up the controller
 * through CartCreator.getCartController when it is made, so calls made after
 * CartCreator.setCartController go to whatever controller it returns by then.
 */
package com.synerel.sdk.cart;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.cart.model.entity.cart.CartDetail;

/**
 * 购物车模块对宿主的入口
 */
public class Cart {

    /**
     * 加入购物车
     */
    public static void addToCart(Context context, String sizeId, String sizeNum, VipAPICallback callback) {
        CartCreator.getCartController().addToCart(context, sizeId, sizeNum, callback);
    }

    /**
     * 请求购物车商品
     */
    public static void requestCartProducts(Context context, VipAPICallback callback) {
        CartCreator.getCartController().requestCartProducts(context, callback);
    }

    /**
     * 清空购物车
     */
    public static void clearCart() {
        CartCreator.getCartController().clearCart();
    }

    public static CartDetail getCartDetail() {
        return CartCreator.getCartController().getCartDetail();
    }

    public static String getCartId() {
        return CartCreator.getCartController().getCartId();
    }

    /**
     * @return 剩余检出时间，单位毫秒
     */
    public static long getRemainingTime() {
        return CartCreator.getCartController().getRemainingTime();
    }
}
