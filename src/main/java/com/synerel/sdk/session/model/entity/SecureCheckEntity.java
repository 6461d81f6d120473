/*
 * Result of a security check: getters expose the session id, whether a captcha is needed and the
 * captcha image. Only needCheck can be changed after the object is created.
 */
package com.synerel.sdk.session.model.entity;

/**
 * 安全校验(验证码)结果
 */
public class SecureCheckEntity {

    private String sessionId;
    /** 是否需要输入验证码 */
    private boolean needCheck;
    /** Base64编码的验证码图片 */
    private String captchaPic;

    public String getSessionId() {
        return sessionId;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public String getCaptchaPic() {
        return captchaPic;
    }
}
