/*
 * Holds the new mobile that receives the rebind code.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 换绑手机：向新手机发送验证码
 */
public class GetReBindPhoneVerCodeParam extends VipBaseSecretParam {

    public String mobile;
}
