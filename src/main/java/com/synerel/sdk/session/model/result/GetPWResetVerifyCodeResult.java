package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.PWResetVerifyCodeEntity;

/**
 * 获取找回密码验证码结果
 */
public class GetPWResetVerifyCodeResult extends BaseResult<PWResetVerifyCodeEntity> {
}
