package com.synerel.sdk.pay.otherpay;

/**
 * 第三方支付等待界面与执行者的绑定：执行者有结果时通知界面关闭
 */
public interface CallbackForUI {
	/**
	 * 执行者已发出支付结果
	 */
	void onPayExecutorCallback();
}
