package com.synerel.sdk.address.control;

import com.synerel.sdk.address.model.entity.AddressInfo;

/**
 * 编辑地址的结果回调
 */
public interface ModifyAddressCallback {

    /**
     * 地址已修改
     */
    void onAddressModified(AddressInfo addressInfo);

    /**
     * 用户取消
     */
    void onUserCanceled();
}
