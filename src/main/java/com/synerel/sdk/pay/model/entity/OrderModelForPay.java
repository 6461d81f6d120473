/*
 * Serializable set of order facts used to ask for the available payment methods. The constructor
 * copies each argument into its public field unchanged, with no null checks. money stays a string,
 * e.g. "99.00".
 */
package com.synerel.sdk.pay.model.entity;

import java.io.Serializable;

/**
 * 获取支付方式所需的订单信息
 */
public class OrderModelForPay implements Serializable {
	// 订单金额
	public String money;
	// 供应商
	public String suppliers;
	// 仓库
	public String warehouse;
	// 地区id
	public String areaId;
	// 地址id
	public String addressId;
	// 是否过滤货到付款
	public boolean filterCashOnDelivery;
	// 订单号
	public String orderSn;

	public OrderModelForPay(String money, String suppliers, String warehouse, String areaId, String addressId,
			boolean filterCashOnDelivery, String orderSn) {
		this.money = money;
		this.suppliers = suppliers;
		this.warehouse = warehouse;
		this.areaId = areaId;
		this.addressId = addressId;
		this.filterCashOnDelivery = filterCashOnDelivery;
		this.orderSn = orderSn;
	}
}
