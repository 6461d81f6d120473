/*
 * Request for deleting one address; AddressManager.deleteAddress reads addressId back to drop the
 * matching cached entry.
 */
package com.synerel.sdk.address.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 删除地址的请求参数
 */
public class DeleteAddressParam extends VipBaseSecretParam {
    public String userId;
    public String addressId;

    public DeleteAddressParam(String userToken, String userId, String userSecret, String addressId) {
        this.userToken = userToken;
        this.userId = userId;
        this.userSecret = userSecret;
        this.addressId = addressId;
    }
}
