/*
 * Sends the old phone's code with its token. The reply is the rebind token.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 换绑手机：校验已绑定手机的验证码，换取换绑token
 */
public class PostCheckRebindPhoneParam extends VipBaseSecretParam {

    public String verify;

    public String checkMobileToken;
}
