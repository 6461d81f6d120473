/*
 * A non-empty userToken turns token error codes into the api_token_error broadcast.
 */
package com.synerel.sdk.api;

/**
 * 需要登录态的请求参数：userToken随请求发送，userSecret只参与签名，不作为参数发送。
 */
public class VipBaseSecretParam extends BaseParam {
    public String userToken;
    public String userSecret;
    public String marsCid;
}
