/*
 * Flattens an AddressInfo plus the user's token, id and secret into fields for the modify request;
 * unlike the add request it carries addressId, while areaName is still not copied.
 */
package com.synerel.sdk.address.model.request;

import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 修改地址的请求参数
 */
public class PostModifyAddressParam extends VipBaseSecretParam {
    public String userId;
    public String addressId;
    public String consignee;
    public String mobile;
    public String areaId;
    public String address;
    public String transportDay;
    public String isDefault;

    public PostModifyAddressParam(String userToken, String userId, String userSecret, AddressInfo addressInfo) {
        this.userToken = userToken;
        this.userId = userId;
        this.userSecret = userSecret;
        // addressId identifies which stored address the request changes.
        this.addressId = addressInfo.addressId;
        this.consignee = addressInfo.consignee;
        this.mobile = addressInfo.mobile;
        this.areaId = addressInfo.areaId;
        this.address = addressInfo.address;
        this.transportDay = addressInfo.transportDay;
        this.isDefault = addressInfo.isDefault;
    }
}
