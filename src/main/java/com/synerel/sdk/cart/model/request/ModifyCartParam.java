/*
 * Holds the fields for changing a cart entry's quantity: sizeId picks the entry and sizeNum
 * carries the quantity as a string.
 */
package com.synerel.sdk.cart.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 修改购物车商品数量的请求参数
 */
public class ModifyCartParam extends VipBaseSecretParam {
    public String couponType;
    public String favourableId;
    public String brandCoupon;
    public String warehouse;
    public String vipChannel;
    public String sizeId;
    public String sizeNum;
    public String source;
}
