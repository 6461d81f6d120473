package com.synerel.sdk.vippms.control.callback;

import com.synerel.sdk.vippms.model.CouponItem;

import java.util.List;

/**
 * 检查可用代金券的回调
 */
public interface CheckUsableCouponCallback {
	/**
	 * @param hasUsable  是否有可用代金券
	 * @param usableList 可用代金券列表，无可用时为null
	 */
	void callback(boolean hasUsable, List<CouponItem> usableList);
}
