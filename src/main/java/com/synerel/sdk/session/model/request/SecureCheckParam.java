/*
 * Plain public fields of a security check request for one user name.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 安全校验参数, checkType为LOGIN或REGISTER
 */
public class SecureCheckParam extends BaseParam {
    public String checkType;
    public String userName;
}
