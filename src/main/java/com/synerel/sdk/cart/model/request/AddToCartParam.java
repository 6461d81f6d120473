/*
 * Carries the add-to-cart fields as plain strings; hasCaptcha is true only for a non-null,
 * non-empty captcha, and uuid is not looked at.
 */
package com.synerel.sdk.cart.model.request;

import android.text.TextUtils;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 加入购物车的请求参数
 */
public class AddToCartParam extends VipBaseSecretParam {
    public String couponType;
    public String favourableId;
    public String brandCoupon;
    public String warehouse;
    public String vipChannel;
    public String sizeId;
    public String sizeNum;
    public String captcha;
    public String uuid;
    public String source;

    /**
     * 是否带了验证码
     */
    public boolean hasCaptcha() {
        return !TextUtils.isEmpty(captcha);
    }
}
