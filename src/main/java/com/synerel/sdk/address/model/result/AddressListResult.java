package com.synerel.sdk.address.model.result;

import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.api.BaseResult;

import java.util.List;

/**
 * 地址列表接口的返回
 */
public class AddressListResult extends BaseResult<List<AddressInfo>> {
}
