/*
 * mode defaults to 0; callers set it to 2 with the password and code.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 设置支付密码（mode=2）
 */
public class SetPasswordParam extends VipBaseSecretParam {

    public int mode;

    public String password;

    public String verifyCode;
}
