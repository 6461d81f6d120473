/*
 * Binds one row of the all-orders and to-receive order lists: add time, order number, payment type
 * name, pay total, status text and the first product's image. It reuses OrderUnPaidListAdapter's
 * data handling and changes only the row layout and how a row is filled. getStatusText is public
 * and static so that OrderDetailBaseFragment shows the same status wording as the list.
 */
package com.synerel.sdk.order.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.ui.adapter.OrderUnPaidListAdapter;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;

/**
 * 全部订单、待收货订单列表：下单时间、首个商品图、订单号、金额、状态
 */
public class OrderListAdapter extends OrderUnPaidListAdapter {

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View initView(View convertView) {
        // The row is inflated with a null parent, so the root layout_* attributes of
        // order_all_item are not resolved against the ListView.
        return inflater.inflate(R.layout.order_all_item, null);
    }

    @Override
    protected void setData(View convertView, int position) {
        Order order = getItem(position);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_add_time_tv), order.addTime);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_sn_tv), order.orderSn);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_type), order.payTypeName);
        // A missing amounts object gives an empty price; a present one is formatted through
        // cart_money, e.g. payTotal "12.50" is put into that string's placeholder.
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_price_tv),
                order.amounts == null ? "" : mContext.getString(R.string.cart_money, order.amounts.payTotal));
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.order_status_tv), getStatusText(mContext, order));

        ImageView productImage = ViewHolderUtil.get(convertView, R.id.order_product_iv);
        // Only the first product supplies the image; a null or empty productList, a null first
        // entry or a null productInfo each leave image null.
        String image = null;
        if (order.productList != null && !order.productList.isEmpty()) {
            SizeInfo sizeInfo = order.productList.get(0);
            image = sizeInfo != null && sizeInfo.productInfo != null ? sizeInfo.productInfo.image : null;
        }
        // Rows can be recycled. When there is no image, any pending load is cancelled and the
        // drawable is cleared so the row does not show another order's picture. Both ImageLoader
        // calls are skipped until the loader is initialised.
        if (!TextUtils.isEmpty(image) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(image, productImage);
        } else {
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().cancelDisplayTask(productImage);
            }
            productImage.setImageDrawable(null);
        }
    }

    /**
     * 取消的订单显示固定文字，待支付的显示支付状态，申请过退货的显示退货状态，其余显示订单状态
     */
    public static String getStatusText(Context context, Order order) {
        // The order of the checks decides the wording. A canceled order shows the cancel text even
        // if it is unpaid. An unpaid order shows payStatusName before the return check is reached.
        // Only orders that are neither canceled nor unpaid can show the returned text.
        if (OrderStatus.isCanceled(order)) {
            return context.getString(R.string.order_status_name_cancel);
        } else if (OrderStatus.isUnPaid(order)) {
            return order.payStatusName;
        } else if (OrderStatus.hasOrderApplyedReturn(order)) {
            return context.getString(R.string.return_status_hasback);
        }
        return order.statusName;
    }
}
