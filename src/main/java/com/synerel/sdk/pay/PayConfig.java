package com.synerel.sdk.pay;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.BaseConfig;

/**
 * 支付模块配置，作为支付接口的公共参数发送
 */
public class PayConfig {
	/** 应用名称 */
	public static final String APP_NAME = BaseConfig.APP_NAME;
	/** 应用版本号 */
	public static final String APP_VERSION = AndroidUtils.getAppVersionName("1.0.0");
	/** 客户端类型 */
	public static final String CLIENT_TYPE = "android";
	/** 系统类型 */
	public static final String SYSTEM_TYPE = "android";
	/** 支付操作 */
	public static final String OPERATE = "pay";
	/** 保存上次支付方式、银行信息的偏好文件名 */
	public static final String PAY_SHARE_KEY = "sdk_pay_preference";
	/** 微信开放平台AppId */
	public static final String WX_APP_ID = BaseConfig.WX_APP_ID;
	/** 同WX_APP_ID（PayConstants沿用的名字） */
	public static final String WX_APP_DI = WX_APP_ID;
}
