package com.synerel.sdk.cart.control;

import com.synerel.sdk.api.VipAPIStatus;

/**
 * 加入购物车需要验证码确认时的结果回调
 */
public interface ConfirmAddToCardCallback {

    /**
     * 输入验证码后加入购物车成功
     *
     * @param result 加入购物车的返回数据
     */
    void onAddToCartSuccess(Object result);

    /**
     * 用户取消或加入失败
     *
     * @param apiResponseStatus 失败状态，用户取消时为null
     */
    void onCanceled(VipAPIStatus apiResponseStatus);
}
