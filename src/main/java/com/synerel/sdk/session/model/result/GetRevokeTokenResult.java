package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * 注销token结果
 */
public class GetRevokeTokenResult extends BaseResult<Object> {
}
