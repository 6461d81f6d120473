/*
 * Change-password request. mode defaults to 0, so the caller must set it to 2.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 修改支付密码（mode=2）
 */
public class ChangePasswordParam extends VipBaseSecretParam {

    public int mode;

    public String oldPassword;

    public String newPassword;

    public String verifyCode;
}
