package com.synerel.sdk.returngoods.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 退货申请详情
 */
public class GetReturnDetailParam extends VipBaseSecretParam {
    /**
     * 订单号
     */
    public String ordersn;
}
