package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 发送绑卡验证码
 */
public class BindCardVerifyCodeParam extends VipBaseSecretParam {
}
