package com.synerel.sdk.address.control;

import com.synerel.sdk.address.model.entity.AddressInfo;

/**
 * 选择地址的结果回调
 */
public interface SelectAddressCallback {

    /**
     * 选中了地址
     */
    void onAddressSelected(AddressInfo addressInfo);

    /**
     * 用户取消
     */
    void onUserCanceled();
}
