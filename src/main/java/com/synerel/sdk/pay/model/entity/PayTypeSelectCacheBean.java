/*
 * Eager singleton whose only field holds the current PayTypeSelectModel. That field starts as a
 * new empty model rather than null.
 */
package com.synerel.sdk.pay.model.entity;

/**
 * 进程内共享的支付方式选择结果
 */
public class PayTypeSelectCacheBean {
	private static PayTypeSelectCacheBean sInstance = new PayTypeSelectCacheBean();

	// 当前选择的支付方式
	public PayTypeSelectModel payTypeSelectModel = new PayTypeSelectModel();

	private PayTypeSelectCacheBean() {
	}

	public static PayTypeSelectCacheBean getInstance() {
		return sInstance;
	}
}
