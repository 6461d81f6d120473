/*
 * Request parameter holding the user name for a password reset code.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 获取找回密码验证码参数
 */
public class GetPWResetVerifyCodeParam extends BaseParam {
    public String userName;
}
