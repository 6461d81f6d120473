package com.synerel.sdk.vippms.control.callback;

/**
 * 促销类型
 */
public enum VipPMSType {
	/** 未使用促销 */
	None,
	/** 代金券 */
	Coupon,
	/** 优惠券（礼品卡） */
	GiftCard
}
