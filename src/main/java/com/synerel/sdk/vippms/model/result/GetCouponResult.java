package com.synerel.sdk.vippms.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.vippms.model.CouponItem;

import java.util.List;

/**
 * 用户所有代金券
 */
public class GetCouponResult extends BaseResult<List<CouponItem>> {
}
