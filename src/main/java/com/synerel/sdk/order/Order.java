/*
 * Static entry points from the host app into the order module. Each method forwards to the current
 * OrderController from OrderCreator, so a controller the host installs with
 * OrderCreator.setOrderController handles every call here. That includes the counts, refresh,
 * reset and the three list screens.
 */
package com.synerel.sdk.order;

import android.content.Context;

/**
 * 订单
 */
public class Order {
    /**
     * 订单数据刷新的广播，与OrderController发出的是同一个
     */
    public static final String REQ_ORDERS_ACTION = OrderActionConstants.ORDERS_REFRESH_ACTION;

    /**
     * 请求订单数据，完成后发出REQ_ORDERS_ACTION
     */
    public static void refreshOrder(Context context) {
        OrderCreator.getOrderController().requestOrders(context);
    }

    public static int getUnPaidNumber() {
        return OrderCreator.getOrderController().getUnPaidNumber();
    }

    public static int getUnReceiverNumber() {
        return OrderCreator.getOrderController().getUnReceiverNumber();
    }

    /**
     * 清空订单数据（退出登录）
     */
    public static void resetOrder() {
        OrderCreator.getOrderController().resetOrder();
    }

    /**
     * 待付款：只有一个待付款订单时直接进入详情
     */
    public static void showUnPaidOrder(Context context) {
        OrderCreator.getOrderController().enterOrderUnPaid(context);
    }

    /**
     * 待收货
     */
    public static void showUnReceiveOrder(Context context) {
        OrderCreator.getOrderController().enterOrderUnReceiveList(context);
    }

    /**
     * 全部订单
     */
    public static void showOrderAll(Context context) {
        OrderCreator.getOrderController().enterOrderAllList(context);
    }
}
