/*
 * Plain public fields of the registration request; gender is an int with no range enforced here.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 注册参数, password为MD5
 */
public class RegistParam extends BaseParam {
    public String userName;
    public String password;
    public int gender;
    public String sessionId;
    public String captchaCode;
    public String source;
}
