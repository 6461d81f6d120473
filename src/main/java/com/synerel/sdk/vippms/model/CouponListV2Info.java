/*
 * Holds a coupon query result split into usable and unusable lists.
 */
package com.synerel.sdk.vippms.model;

import java.util.List;

public class CouponListV2Info {
    /**
     * 可用的券
     */
    public List<CouponItem> usable;

    /**
     * 不可以使用的券
     */
    public List<CouponItem> unusable;
}
