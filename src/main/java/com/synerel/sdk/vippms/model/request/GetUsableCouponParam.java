package com.synerel.sdk.vippms.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 查询可用的券
 */
public class GetUsableCouponParam extends VipBaseSecretParam {
    /**
     * 供应商
     */
    public String supplierId;

    /**
     * 仓库
     */
    public String warehouse;
}
