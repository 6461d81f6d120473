/*
 * Plain public fields of a third-party login request, holding the platform's user id and access
 * token.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 第三方登录参数, loginType为WEIXIN或WEIBO
 */
public class OtherLoginParam extends BaseParam {
    public String loginType;
    public String thridUserId;
    public String thridAccessToken;
    public String source;
}
