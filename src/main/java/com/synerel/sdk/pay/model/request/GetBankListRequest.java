package com.synerel.sdk.pay.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取银行列表
 */
public class GetBankListRequest extends VipBaseSecretParam {
	// 客户端类型
	public String clientType;
	// 应用名称
	public String appName;
	// 应用版本号
	public String appVersion;
}
