package com.synerel.sdk.address.model.result;

import com.synerel.sdk.address.model.entity.AreaInfo;
import com.synerel.sdk.api.BaseResult;

import java.util.List;

/**
 * 地区接口的返回
 */
public class AreaListResult extends BaseResult<List<AreaInfo>> {
}
