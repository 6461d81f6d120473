package com.synerel.sdk.order.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * Names an order by sn, with the payment type and id to store on it.
 */
public class PostEditOrderPaymentParam  extends VipBaseSecretParam {
	public String orderSn;
	public String payType;//支付方式
	public String payId;//支付参数
}
