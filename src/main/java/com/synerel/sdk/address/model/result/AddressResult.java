package com.synerel.sdk.address.model.result;

import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.api.BaseResult;

/**
 * 添加、修改地址接口的返回
 */
public class AddressResult extends BaseResult<AddressInfo> {
}
