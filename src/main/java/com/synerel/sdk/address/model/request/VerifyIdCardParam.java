/*
 * Carries the real name and ID card number that AddressManager.verifyIdCard posts to the verify
 * endpoint.
 */
package com.synerel.sdk.address.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 身份证验证的请求参数
 */
public class VerifyIdCardParam extends VipBaseSecretParam {
    public String realName;
    public String idCardNo;

    public VerifyIdCardParam(String realName, String idCardNo) {
        this.realName = realName;
        this.idCardNo = idCardNo;
    }
}
