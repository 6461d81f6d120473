package com.synerel.sdk.pay.model.entity;

import android.content.Context;

/**
 * 用户选中的支付方式
 */
public interface SelectedPayTypeInfo {
	/**
	 * 支付id，用于支付时参数提交
	 */
	String getPayIdForNetwork();

	/**
	 * COD支付方式（1：现金，2：刷卡），非COD为null
	 */
	String getPaymentWayForNetwork();

	/**
	 * 支付方式id，用于支付时参数提交
	 */
	String getPayTypeForNetwork();

	/**
	 * 支付方式（PayConstants.PAY_TYPE）
	 */
	int getPayType();

	/**
	 * 支付方式名称，用于显示
	 */
	String getPayTypeName(Context context);

	/**
	 * 是否货到付款
	 */
	boolean isCod();
}
