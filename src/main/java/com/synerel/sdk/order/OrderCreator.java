/*
 * Keeps the order module's manager, controller and flow in one static SDKBaseCreator instance.
 * Static getters return whatever the base class provides, and the setters pass host replacements
 * to it. Order screens and the static Order facade all reach the controller through
 * getOrderController.
 */
package com.synerel.sdk.order;

import com.synerel.sdk.custom.SDKBaseCreator;
import com.synerel.sdk.order.control.OrderController;
import com.synerel.sdk.order.control.OrderFlow;
import com.synerel.sdk.order.control.OrderManager;

/**
 * 订单模块的Manager、Controller、Flow，宿主可用set方法替换
 */
public class OrderCreator extends SDKBaseCreator<OrderManager, OrderController, OrderFlow> {

    /**
     * Created eagerly, so the static accessors can be called at any time without a null check.
     */
    private static OrderCreator sInstance = new OrderCreator();

    public static final OrderController getOrderController() {
        return sInstance.getController();
    }

    public static void setOrderController(OrderController controller) {
        sInstance.setCustomController(controller);
    }

    public static final OrderManager getOrderManager() {
        return sInstance.getManager();
    }

    public static void setOrderManager(OrderManager manager) {
        sInstance.setCustomManager(manager);
    }

    public static final OrderFlow getOrderFlow() {
        return sInstance.getFlow();
    }

    public static void setOrderFlow(OrderFlow flow) {
        sInstance.setCustomFlow(flow);
    }

    @Override
    protected OrderManager createDefaultManager() {
        // All three factories lock the class object, so default objects are built one at a time.
        synchronized (OrderCreator.class) {
            return new OrderManager();
        }
    }

    @Override
    protected OrderController createDefaultController() {
        synchronized (OrderCreator.class) {
            // Constructing a controller registers its local broadcast receiver.
            return new OrderController();
        }
    }

    @Override
    protected OrderFlow createDefaultFlow() {
        synchronized (OrderCreator.class) {
            return new OrderFlow();
        }
    }
}
