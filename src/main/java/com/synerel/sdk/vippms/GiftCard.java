/*
 * Static facade over the gift-card controller. Each method fetches the controller from
 * GiftCardCreator at call time, so a controller installed later through setGiftCardController
 * takes effect on the next call.
 */
package com.synerel.sdk.vippms;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.vippms.model.GiftCardInfo;

/**
 * 优惠券（礼品卡）
 */
public class GiftCard {

	/**
	 * Static facade only. Every call forwards to the controller that GiftCardCreator currently
	 * holds.
	 */
	private GiftCard() {
	}

	/**
	 * 获取已缓存的用户优惠券，未获取过时为null
	 */
	public static GiftCardInfo getGiftCardInfo() {
		return GiftCardCreator.getGiftCardController().getGiftCardInfo();
	}

	/**
	 * 已缓存的优惠券当前是否可用
	 */
	public static boolean isGiftCardUsable() {
		return GiftCardCreator.getGiftCardController().isGiftCardUsable();
	}

	/**
	 * 获取用户优惠券，有缓存时直接回调缓存
	 */
	public static void getGiftCard(Context context, VipAPICallback callback) {
		// The controller decides whether the callback gets cached data or the result of a new
		// request.
		GiftCardCreator.getGiftCardController().getGiftCard(context, callback);
	}

	/**
	 * 重新请求用户优惠券
	 */
	public static void requestGiftCard(Context context, VipAPICallback callback) {
		GiftCardCreator.getGiftCardController().requestGiftCard(context, callback);
	}
}
