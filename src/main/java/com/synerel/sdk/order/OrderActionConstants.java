package com.synerel.sdk.order;

/**
 * 订单模块的本地广播
 */
public class OrderActionConstants {
    /** 订单创建成功 */
    public static final String ORDER_CREATE_ACTION = "com.synerel.cart.ORDER_CREATE_ACTION";
    /** 订单支付流程结束（成功、失败、取消、货到付款） */
    public static final String ORDER_PAY_DONE_ACTION = "com.synerel.cart.ORDER_PAY_DONE_ACTION";
    /** 订单数据刷新 */
    public static final String ORDERS_REFRESH_ACTION = "com.synerel.cart.ORDERS_REFRESH_ACTION";
}
