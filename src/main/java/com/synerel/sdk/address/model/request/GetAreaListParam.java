/*
 * Extends BaseParam, not VipBaseSecretParam; areaid is its only field.
 */
package com.synerel.sdk.address.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 获取下一级地区列表的请求参数，areaid为空时取省份（不带用户信息）
 */
public class GetAreaListParam extends BaseParam {
    public String areaid;
}
