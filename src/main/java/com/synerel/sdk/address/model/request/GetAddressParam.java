/*
 * Request for the user's address list; the constructor sets the inherited userToken and userSecret
 * along with userId.
 */
package com.synerel.sdk.address.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取地址列表的请求参数
 */
public class GetAddressParam extends VipBaseSecretParam {
    public String userId;

    public GetAddressParam(String userToken, String userId, String userSecret) {
        this.userToken = userToken;
        this.userId = userId;
        this.userSecret = userSecret;
    }
}
