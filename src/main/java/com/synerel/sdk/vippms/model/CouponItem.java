/*
 * Serializable voucher record with status helpers, a threshold check, and identity by couponSn.
 * Two items with the same non-null couponSn are equal, so an item from a refetched list can be
 * matched against one already held. Items with a null couponSn are equal only to themselves.
 */
package com.synerel.sdk.vippms.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 代金券
 */
public class CouponItem implements Serializable {
    /** 状态：可使用 */
    public static final int STATUS_USABLE = 0;
    /** 状态：已使用 */
    public static final int STATUS_USED = 1;
    /** 状态：已过期 */
    public static final int STATUS_EXPIRED = 2;

    /**
     * 券号，唯一标识一张券
     */
    public String couponSn;

    /**
     * 券类型（PMS），下单时提交
     */
    public String pmsCouponType;

    /**
     * 券名称
     */
    public String couponName;

    /**
     * 面值（元）
     */
    public String couponMoney;

    /**
     * 使用门槛：满多少元可用，为空或0表示无门槛
     */
    public String minMoney;

    /**
     * 有效期开始、结束时间
     */
    public String beginTime;
    public String endTime;

    /**
     * 使用范围说明
     */
    public String useRange;

    /**
     * 状态：STATUS_USABLE、STATUS_USED、STATUS_EXPIRED
     */
    public int status;

    public boolean isUsable() {
        return status == STATUS_USABLE;
    }

    public boolean isUsed() {
        return status == STATUS_USED;
    }

    public boolean isExpired() {
        return status == STATUS_EXPIRED;
    }

    /**
     * 消费金额是否达到使用门槛
     *
     * @param consumeMoney 消费金额
     */
    public boolean reachMinMoney(double consumeMoney) {
        if (TextUtils.isEmpty(minMoney)) {
            return true;
        }
        try {
            // Example: minMoney "100" with consumeMoney 99.5 gives false. A minMoney that is not a
            // number also gives false, while "0" passes any non-negative amount.
            return consumeMoney >= Double.parseDouble(minMoney);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 券列表会重新获取，同一张券以券号判断
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CouponItem)) {
            return false;
        }
        return couponSn != null && couponSn.equals(((CouponItem) o).couponSn);
    }

    @Override
    public int hashCode() {
        // A null couponSn hashes to 0, which fits equals, since such items are equal only to
        // themselves.
        return couponSn != null ? couponSn.hashCode() : 0;
    }
}
