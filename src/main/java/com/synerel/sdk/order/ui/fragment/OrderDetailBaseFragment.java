/*
 * Shows one order's detail. initData first binds whatever order OrderController currently holds,
 * then always requests the full detail and rebinds when it arrives. A refresh broadcast swaps in
 * the reloaded cached object for the same order number. bindData is the single place that maps an
 * Order onto the views, including whether logistics, return and pay controls are visible. mOrder
 * is the state shared by the click handlers, the callbacks and the broadcast receiver. Paying
 * hands the order to the controller and closes this screen; cancelling asks for confirmation
 * before calling the controller.
 */
package com.synerel.sdk.order.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logistics.LogisticsCreator;
import com.synerel.sdk.order.OrderActionConstants;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.control.OrderController;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;
import com.synerel.sdk.order.ui.adapter.OrderListAdapter;
import com.synerel.sdk.returngoods.ReturnCreator;

import java.util.Collections;

/**
 * 订单详情：显示OrderController的当前订单，再请求详情补全；
 * 按订单状态提供去支付、取消订单、查看物流、申请退货/退货详情
 */
public abstract class OrderDetailBaseFragment extends BaseFragment {
    /**
     * Holds the current-order selection: getCurrentOrder supplies the order shown at start, and
     * setCurrentSn changes which order that is.
     */
    protected OrderController orderController = OrderCreator.getOrderController();
    /**
     * Null until initData finds a current order or a detail request succeeds; it is replaced by
     * each successful detail response and each refresh.
     */
    protected Order mOrder;

    /**
     * All view fields are looked up once in initView. findViewById returns null for ids missing
     * from a subclass layout.
     */
    protected TextView mOrderSn_TV, mStatus_TV, mTime_TV, mPayType_TV;
    protected View mLogistics_BTN;
    protected TextView mReturn_BTN;
    /**
     * bindProducts returns early when this is null, so a layout may leave out the product
     * container.
     */
    protected ViewGroup mProducts_LL;
    protected TextView mConsignee_TV, mMobile_TV, mAddress_TV, mReceiveTime_TV, mInvoice_TV;
    protected View mInvoice_V;
    protected TextView mGoodsTotal_TV, mCouponTotal_TV, mShippingFee_TV, mFavTotal_TV, mWalletTotal_TV, mPayTotal_TV;
    /**
     * These rows are shown only when their amount parses to a non-zero number, as decided in
     * bindAmount.
     */
    protected View mCouponTotal_V, mFavTotal_V, mWalletTotal_V;
    /**
     * The pay panel is visible only for unpaid orders (set in bindData); it holds the pay and
     * cancel buttons.
     */
    protected View mPayPanel_V, mPay_BTN, mCancel_BTN;

    @Override
    protected void initView(View rootView) {
        mOrderSn_TV = (TextView) rootView.findViewById(R.id.order_sn_tv);
        mStatus_TV = (TextView) rootView.findViewById(R.id.order_status_tv);
        mTime_TV = (TextView) rootView.findViewById(R.id.order_time_tv);
        mPayType_TV = (TextView) rootView.findViewById(R.id.order_pay_type_tv);
        mLogistics_BTN = rootView.findViewById(R.id.order_logistics_btn);
        mReturn_BTN = (TextView) rootView.findViewById(R.id.order_return_status_btn);
        mProducts_LL = (ViewGroup) rootView.findViewById(R.id.order_product_custom_ll);

        mConsignee_TV = (TextView) rootView.findViewById(R.id.order_consignee_tv);
        mMobile_TV = (TextView) rootView.findViewById(R.id.order_mobile_tv);
        mAddress_TV = (TextView) rootView.findViewById(R.id.order_address_tv);
        mReceiveTime_TV = (TextView) rootView.findViewById(R.id.order_receive_time_tv);
        mInvoice_V = rootView.findViewById(R.id.order_invoice_panel_tr);
        mInvoice_TV = (TextView) rootView.findViewById(R.id.order_invoice_tv);

        mGoodsTotal_TV = (TextView) rootView.findViewById(R.id.order_product_total_tv);
        mCouponTotal_V = rootView.findViewById(R.id.order_coupon_total_ll);
        mCouponTotal_TV = (TextView) rootView.findViewById(R.id.order_coupon_total_tv);
        mShippingFee_TV = (TextView) rootView.findViewById(R.id.order_shipping_fee_tv);
        mFavTotal_V = rootView.findViewById(R.id.ex_fav_money_ll);
        mFavTotal_TV = (TextView) rootView.findViewById(R.id.order_ex_fav_money_tv);
        mWalletTotal_V = rootView.findViewById(R.id.wallet_money);
        mWalletTotal_TV = (TextView) rootView.findViewById(R.id.order_wallet_money_tv);
        mPayTotal_TV = (TextView) rootView.findViewById(R.id.order_pay_total_tv);

        mPayPanel_V = rootView.findViewById(R.id.pay_panel);
        mPay_BTN = rootView.findViewById(R.id.pay);
        mCancel_BTN = rootView.findViewById(R.id.order_cancel_btn);
    }

    @Override
    protected void initListener() {
        ViewUtils.setOnClickListener(mLogistics_BTN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticsCreator.getLogisticsController().showLogistics(getActivity());
            }
        });
        // The branch matches the button text set in bindData: return_info opens the existing
        // return's detail, and order_return opens the list of goods that can be returned.
        ViewUtils.setOnClickListener(mReturn_BTN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderStatus.hasOrderApplyedReturn(mOrder)) {
                    ReturnCreator.getReturnFlow().enterReturnDetail(getActivity());
                } else {
                    ReturnCreator.getReturnFlow().enterReturnGoodsList(getActivity());
                }
            }
        });
        // The pay flow receives a one-element list with this order, set before showOrderPay opens
        // the pay screen.
        ViewUtils.setOnClickListener(mPay_BTN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付页返回时会重新打开详情，所以先关闭本页
                orderController.setCurrentPayOrders(Collections.singletonList(mOrder));
                orderController.showOrderPay(getActivity());
                getActivity().finish();
            }
        });
        // No request is sent here; cancelOrder runs only from the confirm dialog's right button.
        ViewUtils.setOnClickListener(mCancel_BTN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancelOrder();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Binding the cached order first fills the screen while the detail loads. With no current
        // order the views stay empty until the request succeeds.
        mOrder = orderController.getCurrentOrder();
        if (mOrder != null) {
            bindData(mOrder);
        }
        // The detail is requested even when no cached order was found.
        requestOrderDetail();
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{OrderActionConstants.ORDERS_REFRESH_ACTION};
    }

    /**
     * 订单重新加载后，缓存里是新的订单对象：重新取当前订单并补全详情
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // Other actions are ignored, and so is a refresh that arrives before any order has been
        // shown.
        if (!OrderActionConstants.ORDERS_REFRESH_ACTION.equals(action) || mOrder == null) {
            return;
        }
        // Identity matters here. The reload puts a new object in the cache under the same orderSn.
        // The same object means nothing was reloaded, and null means the order is gone; in both
        // cases the current data stays.
        Order cached = OrderCreator.getOrderManager().getOrderBySn(mOrder.orderSn);
        if (cached != null && cached != mOrder) {
            // Re-selecting by orderSn makes getCurrentOrder return the new cached object, so the
            // controller and mOrder point at the same instance before it is bound and completed.
            orderController.setCurrentSn(mOrder.orderSn);
            mOrder = orderController.getCurrentOrder();
            bindData(mOrder);
            requestOrderDetail();
        }
    }

    protected void requestOrderDetail() {
        // The activity is captured at call time so that hideProgress and the error use the same
        // context the progress was shown on. Progress is hidden on both the success and the
        // failure path.
        final Context context = getActivity();
        CartSupport.showProgress(context);
        orderController.requestOrderDetail(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                // mOrder takes the response even when the fragment is detached. Binding waits for
                // isAdded because getString on a detached fragment throws IllegalStateException.
                mOrder = (Order) data;
                if (isAdded()) {
                    bindData(mOrder);
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                // The server message is shown unchanged here, with no fallback text (unlike the
                // cancel failure).
                CartSupport.showError(context, status.getMessage());
            }
        });
    }

    /**
     * Called with the cached order, each detail response, a refreshed order and after cancelling.
     * Each call rewrites every view that has data, so a rebind replaces earlier values.
     */
    protected void bindData(Order order) {
        ViewUtils.setText(mOrderSn_TV, getString(R.string.order_sn, order.orderSn));
        ViewUtils.setText(mStatus_TV, OrderListAdapter.getStatusText(getActivity(), order));
        ViewUtils.setText(mTime_TV, getString(R.string.order_addtime, order.addTime));
        ViewUtils.setText(mPayType_TV, getString(R.string.order_paytype, order.payTypeName));

        ViewUtils.setViewVisibility(mLogistics_BTN, OrderStatus.hasLogistics(order));
        // The return button appears when a return is allowed or has already been applied for, and
        // its label follows the second condition.
        ViewUtils.setViewVisibility(mReturn_BTN, OrderStatus.canReturn(order) || OrderStatus.hasOrderApplyedReturn(order));
        ViewUtils.setText(mReturn_BTN, getString(OrderStatus.hasOrderApplyedReturn(order)
                ? R.string.return_info : R.string.order_return));
        ViewUtils.setViewVisibility(mPayPanel_V, OrderStatus.isUnPaid(order));

        bindProducts(order);

        // With a null userAddress the consignee, mobile and address views keep their previous
        // text.
        if (order.userAddress != null) {
            ViewUtils.setText(mConsignee_TV, order.userAddress.consignee);
            ViewUtils.setText(mMobile_TV, order.userAddress.mobile);
            ViewUtils.setText(mAddress_TV, order.userAddress.address);
        }
        ViewUtils.setText(mReceiveTime_TV, order.transportDay);
        ViewUtils.setViewVisibility(mInvoice_V, !TextUtils.isEmpty(order.invoice));
        ViewUtils.setText(mInvoice_TV, order.invoice);

        // With a null amounts object none of the amount views are touched.
        if (order.amounts != null) {
            ViewUtils.setText(mGoodsTotal_TV, money(order.amounts.goodsTotal));
            bindAmount(mCouponTotal_V, mCouponTotal_TV, order.amounts.couponTotal);
            ViewUtils.setText(mShippingFee_TV, money(order.amounts.shippingFee));
            bindAmount(mFavTotal_V, mFavTotal_TV, order.amounts.favTotal);
            bindAmount(mWalletTotal_V, mWalletTotal_TV, order.amounts.walletTotal);
            ViewUtils.setText(mPayTotal_TV, money(order.amounts.payTotal));
        }
    }

    protected void bindProducts(Order order) {
        if (mProducts_LL == null) {
            return;
        }
        // Existing rows are removed first so that repeated bindData calls do not duplicate
        // products.
        mProducts_LL.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The null check sits in the loop condition, so a null or empty productList leaves the
        // container empty.
        for (int i = 0; order.productList != null && i < order.productList.size(); i++) {
            SizeInfo sizeInfo = order.productList.get(i);
            // Inflating with the parent and false applies the container's layout params without
            // attaching; addView below attaches the row.
            View item = inflater.inflate(R.layout.order_product_item, mProducts_LL, false);
            if (sizeInfo.productInfo != null) {
                ViewUtils.setText((TextView) item.findViewById(R.id.order_product_name_tv), sizeInfo.productInfo.name);
                ViewUtils.setText((TextView) item.findViewById(R.id.order_product_brand_tv), sizeInfo.productInfo.brandName);
                ViewUtils.setText((TextView) item.findViewById(R.id.order_product_price_tv), money(sizeInfo.productInfo.vipshopPrice));
            }
            ViewUtils.setText((TextView) item.findViewById(R.id.order_product_size_tv), sizeInfo.sizeName);
            // The quantity gets an x prefix, e.g. num 3 shows "x3".
            ViewUtils.setText((TextView) item.findViewById(R.id.order_product_num_tv), "x" + sizeInfo.num);
            // 申请过退货的订单，商品上显示退货标记
            ViewUtils.setViewVisibility(item.findViewById(R.id.return_tag_iv), OrderStatus.hasOrderApplyedReturn(order));
            ViewUtils.setViewVisibility(item.findViewById(R.id.return_tag_tv), OrderStatus.hasOrderApplyedReturn(order));
            mProducts_LL.addView(item);
        }
    }

    /**
     * 金额为空或为0的优惠项不显示
     */
    protected void bindAmount(View layout, TextView textView, String amount) {
        // show stays false when parsing fails. A null amount makes Float.parseFloat throw, which
        // the catch absorbs. For example, "0.00" parses to 0 and hides the row, "5" shows it, and
        // "abc" hides it. The text is set either way.
        boolean show = false;
        try {
            show = Float.parseFloat(amount) != 0f;
        } catch (Exception e) {
        }
        ViewUtils.setViewVisibility(layout, show);
        ViewUtils.setText(textView, money(amount));
    }

    protected String money(String amount) {
        // A null amount is formatted as "0" instead of being passed to cart_money.
        return getString(R.string.cart_money, amount == null ? "0" : amount);
    }

    protected void confirmCancelOrder() {
        // The left button has no listener of its own; only the right button leads to cancelOrder.
        new CustomDialogBuilder(getActivity())
                .text(R.string.order_cancel_order_dialog_context)
                .leftBtn(R.string.order_cancel_order_dialog_no, null)
                .rightBtn(R.string.order_cancel_order_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                })
                .build()
                .show();
    }

    protected void cancelOrder() {
        // As in requestOrderDetail, the captured context is used both for the progress dialog and
        // for the tip or error afterwards.
        final Context context = getActivity();
        CartSupport.showProgress(context);
        orderController.cancelOrder(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                CartSupport.showTip(context, context.getString(R.string.order_cancel));
                // The success tip is shown even when detached; rebinding happens only while the
                // fragment is added.
                if (isAdded()) {
                    bindData(mOrder);
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                // An empty server message falls back to order_cancel_failed.
                CartSupport.showError(context, TextUtils.isEmpty(status.getMessage())
                        ? context.getString(R.string.order_cancel_failed) : status.getMessage());
            }
        });
    }
}
