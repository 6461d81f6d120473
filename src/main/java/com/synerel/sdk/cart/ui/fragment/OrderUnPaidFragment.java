/*
 * Lists unpaid orders through the base list fragment, with its own layout, empty tip and an
 * adapter from CartAdapterCreator. When more than one order is unpaid, a merge-pay button appears
 * that sends them all to the pay page together.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.view.View;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.cart.ui.adapter.OrderUnPaidListAdapter;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.ui.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单，多个订单时可合并支付
 */
public class OrderUnPaidFragment extends OrderListFragment {
    protected View mMergePay_V;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_unpaid;
    }

    @Override
    protected List<Order> getOrders() {
        return orderController.getUnPaidOrders();
    }

    @Override
    protected int getEmptyTipResId() {
        return R.string.order_unpaid_empty;
    }

    /**
     * 宿主可通过Adapter创建类换成自己的待付款列表
     */
    @Override
    protected OrderUnPaidListAdapter createAdapter() {
        return CartAdapterCreator.getInstance().createAdapter(getActivity(),
                ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_ORDER_UNPAID_LIST);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mMergePay_V = rootView.findViewById(R.id.account_order_merge);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mMergePay_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付页返回时按订单数回到详情或待付款列表，所以这里先关闭本页
                orderController.setCurrentPayOrders(new ArrayList<Order>(getOrders()));
                orderController.showOrderPay(getActivity());
                getActivity().finish();
            }
        });
    }

    @Override
    protected void updateDataToUI() {
        super.updateDataToUI();
        // Runs after the base update, so the button follows the current list: one order hides it,
        // while two or more show it.
        mMergePay_V.setVisibility(getOrders().size() > 1 ? View.VISIBLE : View.GONE);
    }
}
