/*
 * Shows an order awaiting receipt with a step-by-step progress bar. After the base binding, the
 * order's status is matched against a fixed, ordered list of statuses, and each child of the
 * progress layout is enabled up to that step.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;
import com.synerel.sdk.order.ui.fragment.OrderDetailBaseFragment;

/**
 * 待收货订单详情：显示审核、打包、出库、发货、签收的进度
 */
public class OrderUnReceiveDetailFragment extends OrderDetailBaseFragment {
    /**
     * 进度条上各步骤对应的订单状态，按先后顺序
     */
    protected static final String[] PROGRESS_STATUS = {OrderStatus.STATUS_VERIFY, OrderStatus.STATUS_PACKED,
            OrderStatus.STATUS_PICKUP, OrderStatus.STATUS_SHIP, OrderStatus.STATUS_SIGN};

    protected ViewGroup mStatusProgress_LL;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_unreceive_detail;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mStatusProgress_LL = (ViewGroup) rootView.findViewById(R.id.status_progress);
    }

    /**
     * 已走到的步骤点亮，之后的步骤置灰
     */
    @Override
    protected void bindData(Order order) {
        super.bindData(order);
        // Stays -1 when the status matches no step, which disables every step. The loop doesn't
        // stop at a match, so the last matching index wins.
        int current = -1;
        for (int i = 0; i < PROGRESS_STATUS.length; i++) {
            if (PROGRESS_STATUS[i].equals(order.status)) {
                current = i;
            }
        }
        // Children are paired with steps by index and capped at the shorter count. With status
        // STATUS_PACKED, current is 1, so children 0 and 1 are enabled and 2 to 4 are disabled.
        for (int i = 0; i < mStatusProgress_LL.getChildCount() && i < PROGRESS_STATUS.length; i++) {
            mStatusProgress_LL.getChildAt(i).setEnabled(i <= current);
        }
    }
}
