package com.synerel.sdk.vippms;

/**
 * 促销（代金券、礼品卡）选择相关的本地广播
 */
public class VipPMSActionConstants {
	/** 当前使用的促销变化 */
	public static final String PMS_USE_STATE_CHANGED = "com.synerel.sdk.vippms.PMS_USE_STATE_CHANGED";
}
