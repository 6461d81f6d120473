/*
 * Keeps one user's coupons and the coupon that is currently chosen. It also sends the
 * coupon-related HTTP requests through AQueryCallbackUtil. Only requestCouponList fills the cache:
 * its success handler clears the three lists, refills the full list, splits each item into the
 * usable or unusable list by isUsable, then gives the full list to the caller. The other requests
 * pass the caller's callback straight through and leave the lists alone. The chosen coupon is held
 * apart from the lists, so resetCoupon empties the lists but keeps the choice, while cancelUse
 * clears the choice.
 */
package com.synerel.sdk.vippms.control;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ObjectUtils;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.model.request.GetCouponParam;
import com.synerel.sdk.vippms.model.request.GetUsableCouponParam;
import com.synerel.sdk.vippms.model.request.GetUsableCouponV2Param;
import com.synerel.sdk.vippms.model.request.PostActivateCouponParam;
import com.synerel.sdk.vippms.model.result.GetCouponResult;
import com.synerel.sdk.vippms.model.result.GetUsableCouponResult;
import com.synerel.sdk.vippms.model.result.GetUsableCouponV2Result;
import com.synerel.sdk.vippms.model.result.PostActivateCouponResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券管理
 */
public class CouponManager {
    /**
     * 所有代金券列表
     */
    protected List<CouponItem> mAllCouponList = new ArrayList<>(20);

    /**
     * 可使用代金券列表
     */
    protected List<CouponItem> mUseableCouponList = new ArrayList<>(10);

    /**
     * 不可使用代金券列表
     */
    protected List<CouponItem> mUselessCouponList = new ArrayList<>(10);

    /**
     * 当前使用的代金券
     */
    protected CouponItem mUsedCoupon;

    /**
     * 获取用户所有代金券
     *
     * @return 代金券列表
     */
    public List<CouponItem> getCouponList() {
        // Returns the live list, not a copy, so a holder sees it cleared and refilled by the next
        // successful list request or reset; the two getters below behave the same way.
        return mAllCouponList;
    }

    /**
     * 获取用户可用代金券
     *
     * @return 可用代金券列表
     */
    public List<CouponItem> getUseableCouponList() {
        return mUseableCouponList;
    }

    /**
     * 获取用户所有不可用代金券
     *
     * @return 不可用代金券列表
     */
    public List<CouponItem> getUselessCouponList() {
        return mUselessCouponList;
    }

    /**
     * 检查代金券是否可用
     *
     * @param coupon       代金券
     * @param consumeMoney 消费金额
     * @return true可用，false不可用
     */
    public boolean canUse(CouponItem coupon, double consumeMoney) {
        if (coupon == null) {
            return false;
        }
        // A non-null coupon is judged only by its own minimum-spend check against consumeMoney.
        return coupon.reachMinMoney(consumeMoney);
    }

    /**
     * 使用代金券
     *
     * @param coupon 代金券
     * @return true表示使用了不同的代金券
     */
    public boolean useCoupon(CouponItem coupon) {
        // 返回是否使用了不同的代金券
        boolean newCoupon;
        // Both branches store the given coupon, so the result only reports whether it differs from
        // the previous choice, as decided by ObjectUtils.equals; choosing coupon A twice returns
        // true and then false.
        if (ObjectUtils.equals(coupon, mUsedCoupon)) {
            newCoupon = false;
            mUsedCoupon = coupon;
        } else {
            newCoupon = true;
            mUsedCoupon = coupon;
        }
        return newCoupon;
    }

    /**
     * 获取当前使用的代金券
     *
     * @return 当前使用的代金券对象
     */
    public CouponItem getCurrentUsedCoupon() {
        return mUsedCoupon;
    }

    /**
     * 取消代金券使用
     *
     * @return true取消成功，false不需要取消
     */
    public boolean cancelUse() {
        // Returns true only when a choice existed, so callers can tell whether anything changed
        // and, for example, decide whether to broadcast.
        if (mUsedCoupon != null) {
            mUsedCoupon = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断代金券是否被使用
     *
     * @param coupon 代金券
     * @return true已使用，false未使用
     */
    public boolean isUsed(CouponItem coupon) {
        // Because the current choice must be non-null, nothing counts as used when no coupon is
        // chosen.
        return mUsedCoupon != null && ObjectUtils.equals(coupon, mUsedCoupon);
    }

    /**
     * 获取用户所有代金券列表
     *
     * @param param    请求参数
     * @param callback 异步回调
     */
    public void requestCouponList(final GetCouponParam param, final VipAPICallback callback) {
        // The wrapping callback sends the outcome to the protected handlers below, which can be
        // overridden; the caller's callback is reached only through them.
        AQueryCallbackUtil.get(APIConfig.GET_COUPON_LIST, param, GetCouponResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                onRequestCouponListSuccess(param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                onRequestCouponListFailed(param, callback, apiStatus);
            }
        });
    }

    protected void onRequestCouponListSuccess(GetCouponParam param, VipAPICallback callback, Object data) {
        // All three lists are cleared before the response is read, so a null or empty response
        // leaves the cache empty rather than stale.
        mAllCouponList.clear();
        mUseableCouponList.clear();
        mUselessCouponList.clear();
        List<CouponItem> items = (List<CouponItem>) data;
        if (items != null && !items.isEmpty()) {
            mAllCouponList.addAll(items);
            // Walks the copied full list so the split uses the same items, in the same order, that
            // the caller receives; items A (usable), B (unusable) and C (usable) give usable [A,
            // C] and unusable [B].
            for (int i = 0; i < mAllCouponList.size(); i++) {
                CouponItem item = mAllCouponList.get(i);

                if (item.isUsable()) {
                    mUseableCouponList.add(item);
                } else {
                    mUselessCouponList.add(item);
                }
            }
        }
        // The caller gets the internal full list, even when it is empty, rather than the raw
        // response data.
        callback.onSuccess(mAllCouponList);
    }

    protected void onRequestCouponListFailed(GetCouponParam param, VipAPICallback callback, VipAPIStatus apiStatus) {
        // A failure leaves the cached lists as they were before the request.
        callback.onFailed(apiStatus);
    }

    /**
     * 获取当前订单可用代金券列表
     *
     * @param param    请求参数
     * @param callback 异步回调
     */
    public void requestUsableCoupon(GetUsableCouponParam param, VipAPICallback callback) {
        // The caller's callback is passed directly, so this result is not cached in any list; the
        // same holds for the two requests below.
        AQueryCallbackUtil.get(APIConfig.GET_USABLE_COUPON_LIST, param, GetUsableCouponResult.class, callback);
    }

    /**
     * 获取当前订单可用代金券列表(新版)
     *
     * @param param    请求参数
     * @param callback 异步回调
     */
    public void requestUsableCouponV2(GetUsableCouponV2Param param, VipAPICallback callback) {
        AQueryCallbackUtil.get(APIConfig.GET_USABLE_COUPON_LIST_V2, param, GetUsableCouponV2Result.class, callback);
    }

    /**
     * 激活代金券
     *
     * @param param    请求参数
     * @param callback 异步回调
     */
    public void requestActivateCoupon(final PostActivateCouponParam param, VipAPICallback callback) {
        // Activation does not refresh or change the cached lists; a new requestCouponList call is
        // needed to see the change.
        AQueryCallbackUtil.post(APIConfig.POST_ACTIVATE_COUPON, param, PostActivateCouponResult.class, callback);
    }

    /**
     * 重置代金券缓存
     */
    public void resetCoupon() {
        // The current choice in mUsedCoupon is not touched here; cancelUse is the call that clears
        // it.
        mAllCouponList.clear();
        mUseableCouponList.clear();
        mUselessCouponList.clear();
    }
}
