/*
 * Carries one field and serves as the data type of GetPWResetVerifyCodeResult.
 */
package com.synerel.sdk.session.model.entity;

/**
 * 获取找回密码验证码的返回数据, resetPasswordToken在重置密码时带上
 */
public class PWResetVerifyCodeEntity {
    public String resetPasswordToken;
}
