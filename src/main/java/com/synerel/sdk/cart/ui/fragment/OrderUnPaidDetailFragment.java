/*
 * Detail page for unpaid orders; it differs from the base detail fragment only in its layout.
 */
package com.synerel.sdk.cart.ui.fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.ui.fragment.OrderDetailBaseFragment;

/**
 * 待付款订单详情：去支付、取消订单
 */
public class OrderUnPaidDetailFragment extends OrderDetailBaseFragment {

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_unpaid_detail;
    }
}
