/*
 * mode defaults to 0, so callers must set it to 1.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 修改支付密码：发送验证码（mode=1）
 */
public class GetChangePasswordVerifyCodeParam extends VipBaseSecretParam {

    public int mode;
}
