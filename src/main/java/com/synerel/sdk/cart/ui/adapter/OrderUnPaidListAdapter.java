/*
 * Feeds a list view with unpaid orders: setData copies the given orders into the adapter's own
 * list and refreshes, and getView inflates a row only when there is no recycled one, then binds
 * the order at that position into it. Each row shows the order number, the payment status name and
 * the formatted total.
 */
package com.synerel.sdk.cart.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.model.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付订单列表
 */
public class OrderUnPaidListAdapter extends BaseAdapter {

    protected Context mContext;

    protected LayoutInflater inflater;

    /**
     * The adapter's own list, refilled by setData, so later adds or removals on the caller's list
     * do not change what the adapter shows.
     */
    protected List<Order> mContentData = new ArrayList<Order>();

    public OrderUnPaidListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Order> orders) {
        mContentData.clear();
        // A null list leaves the adapter empty rather than failing.
        if (orders != null) {
            mContentData.addAll(orders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContentData.size();
    }

    @Override
    public Order getItem(int position) {
        return mContentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflate when no recycled row is given; binding below runs on every call, so a
        // reused row shows the order at the new position.
        if (convertView == null) {
            convertView = initView(convertView);
        }
        setData(convertView, position);
        return convertView;
    }

    /**
     * 创建一行的视图
     */
    public View initView(View convertView) {
        // The passed view is not used; a fresh row is inflated without a parent each time.
        return inflater.inflate(R.layout.order_unpaid_item, null);
    }

    /**
     * 绑定一行的数据
     */
    protected void setData(View convertView, int position) {
        // The position indexes mContentData directly, so it must be below getCount().
        Order order = getItem(position);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_sn_tv), order.orderSn);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_pay_type_tv), order.payStatusName);
        // Without amounts the price is set to empty text; otherwise a recycled row would keep the
        // previous order's price.
        if (order.amounts != null) {
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_price_tv),
                    mContext.getString(R.string.cart_money, order.amounts.payTotal));
        } else {
            ((TextView) ViewHolderUtil.get(convertView, R.id.order_price_tv)).setText("");
        }
    }
}
