package com.synerel.sdk.vippms.control.callback;

/**
 * 消费限制参数：选择、检查可用促销时使用
 */
public class UsablePMSParam {
	/** 供应商 */
	public String supplierId;
}
