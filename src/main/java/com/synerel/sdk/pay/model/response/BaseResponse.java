package com.synerel.sdk.pay.model.response;

import com.synerel.sdk.api.BaseResult;

/**
 * 支付接口返回的基类
 */
public class BaseResponse<T> extends BaseResult<T> {
}
