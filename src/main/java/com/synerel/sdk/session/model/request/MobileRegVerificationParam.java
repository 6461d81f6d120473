/*
 * Request for registerVerificationV2, adding only a mobile number to BaseParam.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 注册验证参数
 *
 */
public class MobileRegVerificationParam extends BaseParam {
    public String mobile;
}
