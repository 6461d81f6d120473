package com.synerel.sdk.vippms.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 查询用户优惠券（礼品卡）
 */
public class GetGiftCardParam extends VipBaseSecretParam {
}
