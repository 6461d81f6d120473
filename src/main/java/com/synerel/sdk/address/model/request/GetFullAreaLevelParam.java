/*
 * Same shape as GetAreaListParam, sent by AddressManager.requestFullAreaLevel.
 */
package com.synerel.sdk.address.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 获取某地区完整层级（省到该地区）的请求参数（不带用户信息）
 */
public class GetFullAreaLevelParam extends BaseParam {
    public String areaid;
}
