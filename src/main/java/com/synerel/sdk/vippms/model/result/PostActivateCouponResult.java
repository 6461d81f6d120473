package com.synerel.sdk.vippms.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * 激活券
 */
public class PostActivateCouponResult extends BaseResult<Object> {
}
