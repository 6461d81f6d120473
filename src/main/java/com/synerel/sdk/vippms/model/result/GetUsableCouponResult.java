package com.synerel.sdk.vippms.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.vippms.model.CouponItem;

import java.util.List;

/**
 * 查询可用券（旧接口）
 */
public class GetUsableCouponResult extends BaseResult<List<CouponItem>> {
}
