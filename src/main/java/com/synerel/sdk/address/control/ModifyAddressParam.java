package com.synerel.sdk.address.control;

import com.synerel.sdk.address.model.entity.AddressInfo;

/**
 * 编辑地址流程的参数
 */
public class ModifyAddressParam {
    /** 要编辑的地址 */
    public AddressInfo addressInfo;
}
