package com.synerel.sdk.vippms.model.request;

/**
 * 查询可用的券（新接口）
 */
public class GetUsableCouponV2Param extends GetUsableCouponParam {
}
