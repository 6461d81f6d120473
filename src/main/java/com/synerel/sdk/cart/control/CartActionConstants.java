package com.synerel.sdk.cart.control;

/**
 * 购物车模块发出的本地广播
 */
public class CartActionConstants {
    /** 购物车数据已刷新 */
    public static final String CART_REFRESH = "com.synerel.cart.CART_REFRESH";
    /** 购物车剩余时间已刷新（定时器重新开始） */
    public static final String CART_TIMER_REFRESH = "com.synerel.cart.CART_TIMER_REFRESH";
    /** 购物车剩余时间已到 */
    public static final String CART_TIMER_FINISH = "com.synerel.cart.CART_TIMER_FINISH";
    /** 可能订单（购物车历史）已刷新 */
    public static final String HISTORY_REFRESH = "com.synerel.cart.HISTORY_REFRESH";
    /** 购物车即将清空，提醒用户结算 */
    public static final String TIME_TO_NOTIFICATION = "com.synerel.cart.TIME_TO_NOTIFICATION";
}
