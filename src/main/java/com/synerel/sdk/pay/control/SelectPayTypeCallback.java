package com.synerel.sdk.pay.control;

import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;

/**
 * 选择支付方式界面的结果回调，每次进入只回调一次
 */
public interface SelectPayTypeCallback {
	/**
	 * 用户选定了支付方式
	 */
	void onPayTypeSelected(SelectedPayTypeInfo selectedPayTypeInfo);

	/**
	 * 用户未选择支付方式就离开
	 */
	void onUserCanceled();
}
