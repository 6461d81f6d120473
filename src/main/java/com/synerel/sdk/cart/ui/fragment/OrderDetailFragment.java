/*
 * Detail page for orders in a final state; it differs from the base detail fragment only in its
 * layout.
 */
package com.synerel.sdk.cart.ui.fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.ui.fragment.OrderDetailBaseFragment;

/**
 * 订单详情（已签收、已取消、已申请退货的订单）
 */
public class OrderDetailFragment extends OrderDetailBaseFragment {

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_detail;
    }
}
