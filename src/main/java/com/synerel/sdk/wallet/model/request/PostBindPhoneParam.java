/*
 * Pairs the user's typed code with the token from the code request.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 绑定手机
 */
public class PostBindPhoneParam extends VipBaseSecretParam {

    /** 获取验证码时返回的token */
    public String bindMobileToken;

    public String verify;
}
