/*
 * Adapts the unpaid-order list to the app's order_unpaid_item layout and adds the order number and
 * a status label to each row. The base setData fills its fields first; this override then picks
 * the label. Canceled orders get the cancel string, unpaid ones the pay-status name, and all
 * others the order's status name.
 */
package com.synerel.vsjj.ui.usercenter.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.cart.ui.adapter.OrderUnPaidListAdapter;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;
import com.synerel.vsjj.R;

public class JuJiaOrderUnPaidListAdapter extends OrderUnPaidListAdapter {

    public JuJiaOrderUnPaidListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View initView(View convertView) {
        // A fresh row is inflated on each call regardless of convertView; with a null root, the
        // layout root's own layout_ attributes are not applied.
        return inflater.inflate(R.layout.order_unpaid_item, null);
    }

    @Override
    protected void setData(View convertView, int position) {
        super.setData(convertView, position);
        // Any exception while binding, such as a position outside mContentData, is printed, and
        // the row keeps whatever the base class set.
        try {
            if (mContentData != null && mContentData.size() > 0) {
                final Order order = mContentData.get(position);
                if (order != null) {
                    ((TextView) ViewHolderUtil.get(convertView, R.id.order_sn_tv)).setText(order.orderSn);

                    // Canceled is checked before unpaid, so an order that matches both shows the
                    // cancel label.
                    if (OrderStatus.isCanceled(order)) {
                        ((TextView) ViewHolderUtil.get(convertView, R.id.order_pay_type_tv)).setText(R.string.order_status_name_cancel);
                    } else if (OrderStatus.isUnPaid(order)) {
                        ((TextView) ViewHolderUtil.get(convertView, R.id.order_pay_type_tv)).setText(order.payStatusName);
                    } else {
                        ((TextView) ViewHolderUtil.get(convertView, R.id.order_pay_type_tv)).setText(order.statusName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
