package com.synerel.sdk.pay.control;

import com.synerel.sdk.api.VipAPIStatus;

/**
 * 执行支付的结果回调，在主线程回调
 */
public interface ExecutePayCallback {
	/**
	 * 支付成功
	 */
	void onPaySuccess();

	/**
	 * 支付失败
	 *
	 * @param status
	 *            错误信息
	 * @param isResultUnknown
	 *            支付结果是否未知
	 */
	void onPayFailed(VipAPIStatus status, boolean isResultUnknown);

	/**
	 * 用户取消支付
	 *
	 * @param isResultUnknown
	 *            支付结果是否未知
	 */
	void onUserCanceled(boolean isResultUnknown);
}
