/*
 * Plain public fields of the login request, set directly by the caller before sending.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 登录参数, password为MD5
 */
public class LoginParam extends BaseParam {
    public String userName;
    public String password;
    public String sessionId;
    public String captchaCode;
    public String source;
}
