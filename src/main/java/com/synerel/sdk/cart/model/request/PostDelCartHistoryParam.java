/*
 * Names the history entry to delete by sizeId within a warehouse.
 */
package com.synerel.sdk.cart.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 删除可能订单中商品的请求参数
 */
public class PostDelCartHistoryParam extends VipBaseSecretParam {
    public String warehouse;
    public String sizeId;
}
