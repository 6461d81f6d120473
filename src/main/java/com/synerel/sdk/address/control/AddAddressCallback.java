package com.synerel.sdk.address.control;

import com.synerel.sdk.address.model.entity.AddressInfo;

/**
 * 添加地址的结果回调
 */
public interface AddAddressCallback {

    /**
     * 地址已添加
     */
    void onAddressAdded(AddressInfo addressInfo);

    /**
     * 用户取消
     */
    void onUserCanceled();
}
