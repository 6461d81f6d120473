/*
 * Serializable gift-card record. Whether it is usable depends on the expired flag and
 * availableMoney, and equality uses the fid card number alone.
 */
package com.synerel.sdk.vippms.model;

import java.io.Serializable;

/**
 * 用户的优惠券（礼品卡）
 */
public class GiftCardInfo implements Serializable {
    /**
     * 券类型，下单时作为couponType提交
     */
    public String type;

    /**
     * 卡号（favourableId），下单时提交
     */
    public String fid;

    /**
     * 可用余额（元）
     */
    public String availableMoney;

    /**
     * 冻结金额（元），未完成订单占用
     */
    public String lockedMoney;

    /**
     * 已使用金额（元）
     */
    public String usedMoney;

    /**
     * 有效期至
     */
    public String stopTime;

    /**
     * 是否已过期
     */
    public boolean expired;

    /**
     * 有可用余额且未过期
     */
    public boolean isUsable() {
        if (expired) {
            return false;
        }
        try {
            // Example: "0.01" is usable; "0", null or an unparseable value is not. lockedMoney and
            // usedMoney play no part in this check.
            return availableMoney != null && Double.parseDouble(availableMoney) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 同一张卡以卡号判断
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftCardInfo)) {
            return false;
        }
        // A null fid is equal only to the same object, which matches hashCode returning 0.
        return fid != null && fid.equals(((GiftCardInfo) o).fid);
    }

    @Override
    public int hashCode() {
        return fid != null ? fid.hashCode() : 0;
    }
}
