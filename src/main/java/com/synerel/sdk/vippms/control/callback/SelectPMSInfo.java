/*
 * Value object for a chosen promotion: three public string fields plus a type that setType and
 * clear keep non-null, with None as the default.
 */
package com.synerel.sdk.vippms.control.callback;

/**
 * 选中的促销信息，字段随购物车、下单请求提交
 */
public class SelectPMSInfo {
	/** 券类型 */
	public String couponType;
	/** 优惠券（礼品卡）卡号 */
	public String favourableId;
	/** 代金券券号 */
	public String brandCoupon;

	private VipPMSType mType = VipPMSType.None;

	public SelectPMSInfo() {
	}

	/**
	 * 促销类型，不会为null
	 */
	public VipPMSType getType() {
		return mType;
	}

	public void setType(VipPMSType type) {
		// Null maps to None, so getType and isValid never see null.
		mType = type != null ? type : VipPMSType.None;
	}

	/**
	 * 是否选中了促销
	 */
	public boolean isValid() {
		return mType != VipPMSType.None;
	}

	public SelectPMSInfo copyOf() {
		// Field-by-field copy, so the caller can change the copy without touching this instance.
		SelectPMSInfo info = new SelectPMSInfo();
		info.mType = mType;
		info.couponType = couponType;
		info.favourableId = favourableId;
		info.brandCoupon = brandCoupon;
		return info;
	}

	public void clear() {
		mType = VipPMSType.None;
		couponType = null;
		favourableId = null;
		brandCoupon = null;
	}
}
