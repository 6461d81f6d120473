/*
 * Payment-method list reply. isCODPos and isCODCash look for "2" and "1" in paymentWays and return
 * false when it is null. For example, ["1"] gives cash true and POS false.
 */
package com.synerel.sdk.pay.model.response;

import java.util.List;

/**
 * 支付方式列表
 */
public class GetPayTypeResponse extends BaseResponse<GetPayTypeResponse.Result> {

	public static class Result {
		public List<Payment> payments;
	}

	public static class Payment {
		// 支付方式id："33"、"108"、"137"、"-2"、"8"
		public String payId;
		// 货到付款支持的方式（1：现金，2：刷卡），其他支付方式为空
		public List<String> paymentWays;

		/**
		 * 货到付款是否支持POS刷卡
		 */
		public boolean isCODPos() {
			return paymentWays != null && paymentWays.contains("2");
		}

		/**
		 * 货到付款是否支持现金
		 */
		public boolean isCODCash() {
			return paymentWays != null && paymentWays.contains("1");
		}
	}
}
