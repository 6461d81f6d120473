/*
 * Typed bank-list reply whose Result splits banks into credit and debit lists. Bank has the same
 * fields as BankListCacheBean.Bank but is not Serializable.
 */
package com.synerel.sdk.pay.model.response;

import java.util.ArrayList;

/**
 * 银行列表
 */
public class GetBankListResponse extends BaseResponse<GetBankListResponse.Result> {

	public static class Result {
		// 信用卡
		public ArrayList<Bank> credit;
		// 储蓄卡
		public ArrayList<Bank> debit;
	}

	public static class Bank {
		public String bankId;
		public String bankName;
		public String payName;
		public String payType;
		public String pmsPayId;
		// 银行支付页面地址
		public String payUrl;
		public String sort;
	}
}
