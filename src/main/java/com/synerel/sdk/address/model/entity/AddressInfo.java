/*
 * Serializable address record whose fields are copied into the add and modify request params;
 * isDefaultAddress is true only for exactly "1", so null, "0" or any other value counts as not
 * default.
 */
package com.synerel.sdk.address.model.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressInfo implements Serializable {
    /** 地址id */
    public String addressId;
    /** 收货人 */
    public String consignee;
    /** 手机号码 */
    public String mobile;
    /** 最末一级地区（街道或区县）id */
    public String areaId;
    /** 省、市、区县、街道名称，以空格分隔 */
    public String areaName;
    /** 详细地址 */
    public String address;
    /** 送货时间，取值见数组address_transportday_types */
    public String transportDay;
    /** "1"为默认地址 */
    public String isDefault;

    public boolean isDefaultAddress() {
        return "1".equals(isDefault);
    }
}
