package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取可接收绑卡验证码的手机
 */
public class GetMobileListParam extends VipBaseSecretParam {
}
