/*
 * Serializable reply data for one return request: its status code, the return address fields, and
 * the amount and coupons given back.
 */
package com.synerel.sdk.returngoods.model.entity;

import java.io.Serializable;

/**
 * 退货申请详情
 */
public class ReturnDetail implements Serializable {
    /** 已提交 */
    public static final String STATUS_SUBMITTED = "1";
    /** 审核通过 */
    public static final String STATUS_CHECKED = "2";
    /** 已收到退货 */
    public static final String STATUS_RETURNED = "3";
    /** 已退款 */
    public static final String STATUS_REFUNDED = "4";
    /** 审核未通过 */
    public static final String STATUS_FAILED = "-1";

    /**
     * Holds one of the STATUS_* strings and is compared as text, so a rejected request is the
     * string "-1", not a number.
     */
    public String status;
    /** 退货寄回地址 */
    public String consignee;
    public String area;
    public String postcode;
    public String phone;
    /** 退回钱包的金额 */
    public String returnWallet;
    /** 退回的优惠券张数 */
    public String returnCoupon;
}
