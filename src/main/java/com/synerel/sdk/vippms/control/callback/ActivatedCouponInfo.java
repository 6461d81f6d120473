/*
 * Holds the coupon sn list passed to ActivateCouponCallback.onCouponActivated as the outcome of
 * activation.
 */
package com.synerel.sdk.vippms.control.callback;

import java.util.List;

/**
 * 回调，用户激活券的结果
 */
public class ActivatedCouponInfo {
    /**
     * 当前用户激活的券sn列表
     */
    public List<String> couponSns;

    public ActivatedCouponInfo() {
    }

    public ActivatedCouponInfo(List<String> couponSns) {
        this.couponSns = couponSns;
    }
}
