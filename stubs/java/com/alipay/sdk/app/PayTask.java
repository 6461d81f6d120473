/*
 * Stand-in for the Alipay mobile SDK's com.alipay.sdk.app.PayTask (the Alipay payment service is
 * not rebuilt here). Only the member the SDK's AlipaySDKExecutor calls is offered: pay() makes no
 * payment and reports that Alipay is not available, so every payment through it stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * @return the SDK's result string; here always resultStatus 4000 (payment not made)
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={支付宝服务不可用，未完成支付};result={}";
	}
}
