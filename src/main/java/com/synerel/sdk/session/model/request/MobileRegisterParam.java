/*
 * Request for registerV2: mobile and password, plus verification and captcha codes and two session
 * identifiers.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 手机注册参数
 * 
 *
 */
public class MobileRegisterParam extends BaseParam {
    public String mobile;
    public String ssid;
    public String verifyCode;
    public String captchaCode;
    public String sessionId;
    public String password;
}
