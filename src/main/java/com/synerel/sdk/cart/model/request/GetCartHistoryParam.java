/*
 * Adds a single warehouse field to the inherited secret parameters.
 */
package com.synerel.sdk.cart.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取可能订单（购物车历史）的请求参数
 */
public class GetCartHistoryParam extends VipBaseSecretParam {
    public String warehouse;
}
