package com.synerel.sdk.vippms.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 查询用户所有代金券
 */
public class GetCouponParam extends VipBaseSecretParam {
}
