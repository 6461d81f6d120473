/*
 * Request body for creating an order, built on VipBaseSecretParam. Every field is a public string
 * set by the caller, except appVersion and clientName, which are filled in when the object is
 * constructed.
 */
package com.synerel.sdk.order.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;
import com.synerel.sdk.base.utils.AndroidUtils;

public class CreateOrderParam extends VipBaseSecretParam{
    /**
     * 仓库
     */
    public String warehouse;
    /**
     * 收货信息
     */
    public String addressId;
    /**
     * 发票信息
     */
    public String invoice;
    /**
     * 优惠券
     */
    public String brandCoupon;
    /**
     * 优惠券类型
     */
    public String couponType;
    /**
     * 支付方式
     */
    public String payType;
    /**
     * 支付参数
     */
    public String payId;
    /**
     * 购物优惠
     */
    public String favourableId;
    /**
     * 支付方式
     */
    public String paymentWay;
    /**
     * 来源
     */
    public String source;
    /**
     * 渠道号
     */
    public String unionMark;

    /**
     * 发票类型
     */
    public String invoiceType;

    /**
     * Read through AndroidUtils when the object is created, with "1.0.0" passed as the argument.
     */
    public String appVersion = AndroidUtils.getAppVersionName("1.0.0");
    /**
     * Fixed client name sent with every create request.
     */
    public String clientName = "android";

    public String appName;
}
