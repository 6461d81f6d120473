package com.synerel.sdk.pay.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取第三方支付信息（微信、支付宝）
 */
public class PayRequest extends VipBaseSecretParam {
	// 支付操作
	public String operate;
	// 订单id，多个以逗号分隔
	public String orders;
	// 支付方式id
	public String payType;
	// 客户端类型
	public String clientType;
	// 应用名称
	public String appName;
	// 应用版本号
	public String appVersion;
}
