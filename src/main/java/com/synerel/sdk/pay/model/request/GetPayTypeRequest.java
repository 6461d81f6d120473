/*
 * Request parameters for the pay-type query sent by PayManager.getPayTypes. Most string fields
 * default to empty, while orderSn, addressId and areaId start null.
 */
package com.synerel.sdk.pay.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

public class GetPayTypeRequest extends VipBaseSecretParam {
    //订单金额
    public String money = "";
    //订单号
    public String orderSn;
    //地址id
    public String addressId;
    //系统类型
    public String systemType = "";
    //客户端类型
    public String clientType = "";
    //供应商
    public String suppliers = "";
    //仓库信息
    public String warehouse = "";
    //应用名称
    public String appName = "";
    //应用版本号
    public String appVersion = "";
    //是否过滤货到付款
    public boolean filterCashOnDelivery;
    //地区id
    public String areaId;

}
