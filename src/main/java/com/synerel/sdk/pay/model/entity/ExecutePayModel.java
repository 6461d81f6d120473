/*
 * Serializable holder for the order-id string a pay executor pays; the string is stored as given,
 * unsplit.
 */
package com.synerel.sdk.pay.model.entity;

import java.io.Serializable;

/**
 * 执行支付所需的信息
 */
public class ExecutePayModel implements Serializable {
	// 待支付的订单id，多个以逗号分隔
	public String orderIds;

	public ExecutePayModel(String orderIds) {
		this.orderIds = orderIds;
	}
}
