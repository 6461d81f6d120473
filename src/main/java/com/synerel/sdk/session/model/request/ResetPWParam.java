/*
 * Plain public fields of the password reset request, with the earlier reset token.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 重置密码参数
 */
public class ResetPWParam extends BaseParam {
    public String verify;
    public String resetPasswordToken;
    public String newPassword;
}
