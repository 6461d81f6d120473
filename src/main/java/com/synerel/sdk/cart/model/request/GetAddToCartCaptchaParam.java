package com.synerel.sdk.cart.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取加入购物车验证码的请求参数（只带用户token和secret）
 */
public class GetAddToCartCaptchaParam extends VipBaseSecretParam {
}
