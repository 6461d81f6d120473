package com.synerel.sdk.vippms.control.callback;

import com.synerel.sdk.vippms.model.CouponItem;

import java.util.List;

/**
 * 检查可用代金券、优惠券的回调
 */
public interface CheckUsablePMSCallback {
	/**
	 * @param hasUsable    是否有可用的代金券或优惠券
	 * @param couponList   可用代金券列表，无可用代金券时为null
	 * @param giftCardData 可用的优惠券数据，不可用时为null
	 */
	void callback(boolean hasUsable, List<CouponItem> couponList, Object giftCardData);
}
