/*
 * Carries only the mobile number; the reply holds the bind token.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取绑定手机验证码
 */
public class GetBindPhoneVerCodeParam extends VipBaseSecretParam {

    public String mobile;
}
