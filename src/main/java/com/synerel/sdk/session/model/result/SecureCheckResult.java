package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.SecureCheckEntity;

/**
 * 安全校验结果, code 200无需验证码, 10036需要验证码
 */
public class SecureCheckResult extends BaseResult<SecureCheckEntity> {
}
