/*
 * Plain holder for a WeChat openid and access token pair, with public mutable fields.
 */
package com.synerel.sdk.session.otherplatform.weixin;

/**
 * 微信授权得到的token, 由WXAccessTokenKeeper保存
 */
public class WXAccessToken {
    public String openid;
    public String access_token;
}
