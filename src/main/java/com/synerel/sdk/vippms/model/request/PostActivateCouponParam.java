package com.synerel.sdk.vippms.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 激活券接口
 */
public class PostActivateCouponParam extends VipBaseSecretParam {
    /**
     * 券sn
     */
    public String couponSn;
}
