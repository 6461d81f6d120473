/*
 * Base for order list screens; subclasses choose which orders appear and the empty-state tip.
 * initData creates the adapter, shows getOrders at once, then starts a request unless one is
 * already running. The fragment does not read the request result directly. It refills from
 * getOrders on each ORDERS_REFRESH_ACTION broadcast and toggles between the list and the empty
 * view. Tapping a row selects that order in OrderController and opens the detail screen.
 */
package com.synerel.sdk.order.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.adapter.OrderUnPaidListAdapter;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.order.OrderActionConstants;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.control.OrderController;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.ui.adapter.OrderListAdapter;

import java.util.List;

/**
 * 订单列表：进入时请求订单，收到ORDERS_REFRESH_ACTION后从OrderController重新读取，
 * 列表为空时显示空提示，点击一行进入订单详情
 */
public abstract class OrderListFragment extends BaseFragment {
    protected ListView mOrder_LV;
    protected View mNoOrder_V;
    protected TextView mNoOrderTips_TV;
    protected OrderUnPaidListAdapter mAdapter;
    protected OrderController orderController = OrderCreator.getOrderController();

    /**
     * 本页显示的订单
     */
    protected abstract List<Order> getOrders();

    /**
     * 没有订单时的提示
     */
    protected abstract int getEmptyTipResId();

    /**
     * The default row binding is OrderListAdapter; subclasses may return another
     * OrderUnPaidListAdapter.
     */
    protected OrderUnPaidListAdapter createAdapter() {
        return new OrderListAdapter(getActivity());
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_base;
    }

    @Override
    protected void initView(View rootView) {
        mOrder_LV = (ListView) rootView.findViewById(R.id.order_base_lv);
        mNoOrder_V = rootView.findViewById(R.id.no_order_rl);
        mNoOrderTips_TV = (TextView) rootView.findViewById(R.id.no_order_tips);
        // getEmptyTipResId is called during initView, before initData, so subclasses must answer
        // it without loaded data.
        mNoOrderTips_TV.setText(getEmptyTipResId());
    }

    @Override
    protected void initListener() {
        mOrder_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is passed to the adapter as it is, which matches only while the
                // ListView has no header views.
                onOrderClicked(mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The adapter must exist before updateDataToUI, which reads mAdapter, and before the
        // request that leads to refresh broadcasts.
        mAdapter = createAdapter();
        mOrder_LV.setAdapter(mAdapter);
        updateDataToUI();
        requestOrders();
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{OrderActionConstants.ORDERS_REFRESH_ACTION};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (OrderActionConstants.ORDERS_REFRESH_ACTION.equals(action)) {
            updateDataToUI();
        }
    }

    /**
     * 请求订单；已有请求在进行时只等它的刷新广播
     */
    protected void requestOrders() {
        // While a request is in flight, neither a second request nor a second progress dialog is
        // started.
        if (orderController.isReqOrders()) {
            return;
        }
        final Context context = getActivity();
        CartSupport.showProgress(context);
        orderController.requestOrders(context, CartSupport.progressCallback(context));
    }

    protected void updateDataToUI() {
        mAdapter.setData(getOrders());
        // 只显示列表或空提示之一
        mOrder_LV.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        mNoOrder_V.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void onOrderClicked(Order order) {
        // The number must be set before entering, because the detail fragment reads
        // getCurrentOrder in initData.
        orderController.setCurrentSn(order.orderSn);
        orderController.enterOrderDetail(getActivity());
    }
}
