/*
 * Lists every order by giving the base OrderListFragment the controller's full order list and the
 * empty-list tip for all orders.
 */
package com.synerel.sdk.cart.ui.fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.ui.fragment.OrderListFragment;

import java.util.List;

/**
 * 全部订单
 */
public class OrderAllFragment extends OrderListFragment {

    @Override
    protected List<Order> getOrders() {
        return orderController.getAllOrders();
    }

    @Override
    protected int getEmptyTipResId() {
        return R.string.order_all_empty;
    }
}
