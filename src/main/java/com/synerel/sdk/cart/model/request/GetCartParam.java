/*
 * Holds the cart-fetch fields; unlike the modify and delete params it carries no sizeId or
 * sizeNum.
 */
package com.synerel.sdk.cart.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取购物车商品的请求参数
 */
public class GetCartParam extends VipBaseSecretParam {
    public String couponType;
    public String favourableId;
    public String brandCoupon;
    public String warehouse;
    public String vipChannel;
    public String source;
}
