/*
 * The field names match the JSON keys, so the values map without any renaming.
 */
package com.synerel.sdk.session.otherplatform.model.entity;

/**
 * 微信用code换取access_token的返回(微信的JSON字段名)
 */
public class WXGetTokenEntity {
    public String access_token;
    public String openid;
}
