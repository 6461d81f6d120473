/*
 * Order status codes as string constants, plus predicates that classify an order as unpaid, to be
 * received, received or canceled, and decide whether it has logistics or can be returned. Every
 * predicate returns false for a null order. The two setters change status fields in place after a
 * successful cancel or return, so lists can update without a new fetch.
 */
package com.synerel.sdk.order.model.entity;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.cart.R;

/**
 * 订单状态
 */
public class OrderStatus {
    /** 待支付 */
    public static final String STATUS_UNPAID = "0";
    /** 审核中（已支付或货到付款） */
    public static final String STATUS_VERIFY = "1";
    /** 已打包 */
    public static final String STATUS_PACKED = "2";
    /** 已出库 */
    public static final String STATUS_PICKUP = "3";
    /** 已发货 */
    public static final String STATUS_SHIP = "4";
    /** 已签收 */
    public static final String STATUS_SIGN = "5";
    /** 已取消 */
    public static final String STATUS_CANCELED = "99";

    /** 未申请退货 */
    public static final String RETURN_NONE = "0";
    /** 已申请退货 */
    public static final String RETURN_APPLIED = "1";

    public static boolean isUnPaid(Order order) {
        return order != null && STATUS_UNPAID.equals(order.status);
    }

    public static boolean isCanceled(Order order) {
        return order != null && STATUS_CANCELED.equals(order.status);
    }

    /**
     * 已支付（或货到付款）但尚未签收
     */
    public static boolean isUnReceive(Order order) {
        // Codes "1" through "4" count as to be received; "0", "5", "99" and any unknown code do
        // not.
        return order != null && (STATUS_VERIFY.equals(order.status) || STATUS_PACKED.equals(order.status)
                || STATUS_PICKUP.equals(order.status) || STATUS_SHIP.equals(order.status));
    }

    public static boolean isReceived(Order order) {
        return order != null && STATUS_SIGN.equals(order.status);
    }

    /**
     * 已发货之后才有物流信息
     */
    public static boolean hasLogistics(Order order) {
        // Only "4" and "5" qualify, so orders still being verified, packed or picked up report no
        // logistics.
        return order != null && (STATUS_SHIP.equals(order.status) || STATUS_SIGN.equals(order.status));
    }

    public static boolean hasOrderApplyedReturn(Order order) {
        // Null, "" and "0" all mean no return; any other value, whether "1" or an unknown code,
        // counts as applied.
        return order != null && order.returnStatus != null && !RETURN_NONE.equals(order.returnStatus)
                && order.returnStatus.length() > 0;
    }

    /**
     * 已签收且未申请过退货的订单可以退货
     */
    public static boolean canReturn(Order order) {
        // This is false for a null order, because isReceived already checks for null.
        return isReceived(order) && !hasOrderApplyedReturn(order);
    }

    /**
     * 取消成功后在本地改状态，不重新请求
     */
    public static void setCancelSuccessStatusLocal(Order order) {
        if (order != null) {
            order.status = STATUS_CANCELED;
            // The display name is read from string resources through BaseApplication's context, so
            // that context must already be available when this runs.
            order.statusName = BaseApplication.getAppContext().getString(R.string.order_status_name_cancel);
        }
    }

    /**
     * 退货申请成功后在本地改状态，不重新请求
     */
    public static void setReturnSuccessStatusLocal(Order order) {
        if (order != null) {
            order.returnStatus = RETURN_APPLIED;
        }
    }
}
