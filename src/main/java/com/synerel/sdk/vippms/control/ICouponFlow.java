package com.synerel.sdk.vippms.control;

import android.content.Context;

/**
 * Entry points into the coupon screens; each needs only a Context to start from.
 */
public interface ICouponFlow {
    /**
     * 进入代金券管理主页
     *
     * @param context 上下文
     */
    void enterCoupon(Context context);

    /**
     * 进入选择代金券的流程
     *
     * @param context 上下文
     */
    void enterSelectCoupon(Context context);

    /**
     * 进入激活代金券流程
     *
     * @param context 上下文
     */
    void enterActivateCoupon(Context context);
}
