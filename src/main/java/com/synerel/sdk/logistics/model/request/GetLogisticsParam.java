package com.synerel.sdk.logistics.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 订单物流
 */
public class GetLogisticsParam extends VipBaseSecretParam {
    /**
     * 订单号
     */
    public String ordersn;
}
