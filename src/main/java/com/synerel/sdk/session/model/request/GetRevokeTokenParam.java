/*
 * Extends VipBaseSecretParam, unlike the other session parameter classes, which extend BaseParam.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 注销token参数, token为要注销的userToken
 */
public class GetRevokeTokenParam extends VipBaseSecretParam {
    public String token;
}
