/*
 * Carries only warehouse and source on top of the inherited secret parameters.
 */
package com.synerel.sdk.cart.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 延长购物车检出时间的请求参数
 */
public class ExtendCartTimeParam extends VipBaseSecretParam {
    public String warehouse;
    public String source;
}
