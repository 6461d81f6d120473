/*
 * Eager process-wide singleton holding the credit and debit bank lists. The private constructor
 * prevents other instances. Both lists start empty, not null, and are public and mutable, so every
 * holder of getInstance sees each change.
 */
package com.synerel.sdk.pay.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 银行列表缓存（信用卡、储蓄卡）
 */
public class BankListCacheBean {
	private static BankListCacheBean sInstance = new BankListCacheBean();

	// 信用卡银行列表
	public ArrayList<Bank> creditList = new ArrayList<Bank>();
	// 储蓄卡银行列表
	public ArrayList<Bank> debitList = new ArrayList<Bank>();

	private BankListCacheBean() {
	}

	public static BankListCacheBean getInstance() {
		return sInstance;
	}

	/**
	 * 银行信息
	 */
	public static class Bank implements Serializable {
		/**
		 * Same fields as GetBankListResponse.Bank, but this class is Serializable.
		 */
		public String payType;
		public String bankId;
		public String bankName;
		public String payName;
		public String pmsPayId;
		// 银行支付页面地址
		public String payUrl;
		public String sort;
	}
}
