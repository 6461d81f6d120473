package com.synerel.sdk.order.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 订单详情
 */
public class OrderDetailParam extends VipBaseSecretParam {
    /**
     * 订单号
     */
    public String ordersn;
}
