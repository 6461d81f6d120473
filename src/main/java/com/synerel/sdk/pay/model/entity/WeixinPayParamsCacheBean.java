/*
 * Eager singleton that carries WeChat pay parameters between steps. Every field is a public
 * string, null until written, mirroring WeixinPayResponse.Content plus orders.
 */
package com.synerel.sdk.pay.model.entity;

/**
 * 微信支付参数缓存：orders由微信支付执行者设置，其余由PayController.weixinPay填写
 */
public class WeixinPayParamsCacheBean {
	private static WeixinPayParamsCacheBean sInstance = new WeixinPayParamsCacheBean();

	// 待支付订单id
	public String orders;
	// "-1"表示获取失败
	public String status;
	public String appid;
	public String noncestr;
	public String packageValue;
	public String partnerid;
	public String prepayid;
	public String timestamp;
	public String sign;

	private WeixinPayParamsCacheBean() {
	}

	public static WeixinPayParamsCacheBean getInstance() {
		return sInstance;
	}
}
