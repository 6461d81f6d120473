/*
 * Builds the payment endpoint URLs by appending a fixed, versioned path to PayConstants.API_ROOT,
 * concatenating afresh on each call. PayManager's WeChat and Alipay requests both use getPayUrl,
 * while getPayDirectUrl is a separate direct-payment path.
 */
package com.synerel.sdk.pay.manager.api;

import com.synerel.sdk.pay.common.PayConstants;

/**
 * pay api
 */
public class PayApi {

    /**
     * 获取支付列表
     * @return
     */
    public static String getPayTypeUrl() {
        String url = PayConstants.API_ROOT + "pay/get_payment_type/v1";
        return url;
    }

    /**
     * 获取银行列表
     * @return
     */
    public static String getBankListUrl() {
        String url = PayConstants.API_ROOT + "pay/get_bank_list/v1";
        return url;
    }

    /**
     * 获取微信/支付宝支付信息
     * @return
     */
    public static String getPayUrl() {
        String url = PayConstants.API_ROOT + "pay/redirect_to_payment/v1";
        return url;
    }

    /**
     * 直接支付
     * @return
     */
    public static String getPayDirectUrl() {
        String url = PayConstants.API_ROOT + "pay/direct_payment/v1";
        return url;
    }

}
