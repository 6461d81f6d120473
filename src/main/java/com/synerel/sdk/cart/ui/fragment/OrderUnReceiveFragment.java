/*
 * Lists orders not yet received by giving the base list fragment the controller's unreceived
 * orders and their empty-list tip.
 */
package com.synerel.sdk.cart.ui.fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.ui.fragment.OrderListFragment;

import java.util.List;

/**
 * 待收货订单
 */
public class OrderUnReceiveFragment extends OrderListFragment {

    @Override
    protected List<Order> getOrders() {
        return orderController.getUnReceiverOrders();
    }

    @Override
    protected int getEmptyTipResId() {
        return R.string.order_unreceive_empty;
    }
}
