/*
 * Server reply read by AlipaySDKExecutor.execute, which treats a null reply, status "-1" or empty
 * content as failure.
 */
package com.synerel.sdk.pay.model.response;

/**
 * 支付宝支付信息，status为"-1"表示失败
 */
public class AlipayResponse {
	public String status;
	// 交给支付宝的订单信息（已签名）
	public String content;
	// 失败时的说明
	public String msg;
}
