/*
 * Carries per-channel availability flags built from the pay-type response.
 * PayManager.onGetPayTypesSuccess sets the WeChat, Alipay, Alipay SDK, card and COD flags. All
 * flags start false, so unmatched channels stay off. Being Serializable, the model can be put into
 * an Intent or Bundle.
 */
package com.synerel.sdk.pay.model.entity;

import java.io.Serializable;

/**
 * 系统支持的各支付方式信息（从支付方式接口获取）的类
 * 
 */

public class PayTypeSupportModel implements Serializable {
    /**
     * 钱包支付是否开通，true：支持钱包支付，false：不支持钱包支付
     */
    public boolean isVipWalletEnable = false;

    /**
     * 钱包是否绑定手机
     */
    public boolean isVipWalletBind = false;

    /**
     * vip钱包余额
     */
    public int vipWalletBalance = 0;

    /**
     * 是否支持微信支付
     */
    public boolean isWeiXinEnable = false;

    /**
     * 是否支持货到付款
     */
    public boolean isCODEnable = false;

    /**
     * 是否支持货到付款-现金支付
     */
    public boolean isCODCashEnable = false;

    /**
     * 是否支持货到付款-pos刷卡支付
     */
    public boolean isCODPosEnable = false;

    /**
     * 是否支持支付宝支付
     */
    public boolean isAliPayEnable = false;

    /**
     * 是否支持支付宝【sdk支付方式】
     */
    public boolean isAliPaySDKEnable = false;

    /**
     * 是否支持支付宝【网页支付方式】
     */
    public boolean isAliPayWebEnable = false;


    /**
     * 是否支持银行卡支付
     */
    public boolean isCardEnable = false;


    /**
     * Starts null until a caller assigns it.
     */
    public String[] payIds;

    /**
     * 最近使用的银行名
     */
    public String lastCardName = "";


}
