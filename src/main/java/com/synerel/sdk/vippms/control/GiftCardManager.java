/*
 * Keeps the user's gift card in memory and tracks which card is in use. requestGiftCard fetches
 * the card with AQueryCallbackUtil.get and stores the result before calling back.
 * isGiftCardUsable, canUse and useGiftCard all test that cached card. mUsedGiftCard is set by
 * useGiftCard and cleared by cancelUse. resetGiftCard drops the cache but keeps mUsedGiftCard, so
 * isUsed can stay true after a reset.
 */
package com.synerel.sdk.vippms.control;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.vippms.model.GiftCardInfo;
import com.synerel.sdk.vippms.model.request.GetGiftCardParam;
import com.synerel.sdk.vippms.model.result.GetGiftCardResult;

/**
 * 优惠券（礼品卡）管理
 */
public class GiftCardManager {
    /**
     * 获取用户优惠券的接口
     */
    public static final String GET_GIFT_CARD = BaseConfig.DOMAIN + APIConfig.NEPTURE + "giftcard/info/v1";

    /**
     * 用户优惠券缓存，未请求过或已重置时为null
     */
    protected GiftCardInfo mGiftCardInfo;

    /**
     * 当前使用的优惠券
     */
    protected GiftCardInfo mUsedGiftCard;

    public GiftCardInfo getGiftCardInfo() {
        return mGiftCardInfo;
    }

    /**
     * 缓存的优惠券是否可用（有余额且未过期）
     */
    public boolean isGiftCardUsable() {
        return mGiftCardInfo != null && mGiftCardInfo.isUsable();
    }

    /**
     * 检查优惠券是否可用于本次消费
     *
     * @param consumeMoney 消费金额
     */
    public boolean canUse(double consumeMoney) {
        // Example: a usable card with consumeMoney 0 gives false; the amount is never compared
        // with the card's balance.
        return isGiftCardUsable() && consumeMoney > 0;
    }

    /**
     * 使用缓存的优惠券
     *
     * @return true表示使用状态有变化
     */
    public boolean useGiftCard() {
        // This is a reference comparison. If the cached object is already in use, nothing changes
        // and the method returns false. A newly fetched card is a different object even with the
        // same fid, so using it returns true.
        if (!isGiftCardUsable() || mUsedGiftCard == mGiftCardInfo) {
            return false;
        }
        mUsedGiftCard = mGiftCardInfo;
        return true;
    }

    public GiftCardInfo getCurrentUsedGiftCard() {
        return mUsedGiftCard;
    }

    /**
     * 取消优惠券使用
     *
     * @return true取消成功，false不需要取消
     */
    public boolean cancelUse() {
        if (mUsedGiftCard != null) {
            mUsedGiftCard = null;
            return true;
        }
        return false;
    }

    public boolean isUsed() {
        return mUsedGiftCard != null;
    }

    /**
     * 请求用户优惠券，成功时更新缓存后再回调
     */
    public void requestGiftCard(final GetGiftCardParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_GIFT_CARD, param, GetGiftCardResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // The cache is overwritten before the caller's callback runs, so the callback also
                // sees the new card through getGiftCardInfo. On failure the existing cache is left
                // as it was.
                mGiftCardInfo = (GiftCardInfo) data;
                callback.onSuccess(mGiftCardInfo);
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                callback.onFailed(apiStatus);
            }
        });
    }

    /**
     * 重置优惠券缓存
     */
    public void resetGiftCard() {
        // Only the cache is cleared; the card in use is kept, as with coupons.
        mGiftCardInfo = null;
    }
}
