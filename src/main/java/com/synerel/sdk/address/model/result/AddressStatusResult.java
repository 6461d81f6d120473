package com.synerel.sdk.address.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * 删除地址、身份证验证接口的返回
 */
public class AddressStatusResult extends BaseResult<Object> {
}
