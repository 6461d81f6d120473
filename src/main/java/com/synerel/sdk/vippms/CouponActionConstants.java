package com.synerel.sdk.vippms;

/**
 * 代金券相关的本地广播
 */
public class CouponActionConstants {
	/** 正在使用的代金券变化 */
	public static final String COUPON_USE_STATE_CHANGED = "com.synerel.sdk.vippms.COUPON_USE_STATE_CHANGED";
	/** 代金券列表已刷新（或已清空） */
	public static final String COUPON_LIST_REFRESH = "com.synerel.sdk.vippms.COUPON_LIST_REFRESH";
}
