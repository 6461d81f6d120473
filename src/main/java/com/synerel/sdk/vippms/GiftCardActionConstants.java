package com.synerel.sdk.vippms;

/**
 * 优惠券（礼品卡）相关的本地广播
 */
public class GiftCardActionConstants {
	/** 礼品卡使用状态变化 */
	public static final String GIFTCARD_STATE_CHANGED = "com.synerel.sdk.vippms.GIFTCARD_STATE_CHANGED";
	/** 礼品卡信息已刷新（或已清空） */
	public static final String GIFTCARD_REFRESH = "com.synerel.sdk.vippms.GIFTCARD_REFRESH";
}
