/*
 * Final rebind step: the rebind token plus the new phone's code.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 换绑手机
 */
public class PostReBindPhoneParam extends VipBaseSecretParam {

    public String rebindMobileToken;

    public String verify;
}
