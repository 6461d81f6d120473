/*
 * Keeps an in-memory cache of orders from the order API, plus two derived lists: unpaid orders and
 * orders awaiting receipt. Each network call goes through AQueryCallbackUtil with an inner
 * VipAPICallback that updates the cache first and then forwards to the caller's callback.
 * splitData rebuilds both derived lists from allOrders, and createOrder, requestOrders and
 * canceOrder call it after changing orders. requestOrderStatus reports whether a full order fetch
 * is running. The getters return the live lists.
 */
package com.synerel.sdk.order.control;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;
import com.synerel.sdk.order.model.request.CancelOrderParam;
import com.synerel.sdk.order.model.request.CreateOrderParam;
import com.synerel.sdk.order.model.request.GetOrderAllParam;
import com.synerel.sdk.order.model.request.OrderDetailParam;
import com.synerel.sdk.order.model.request.PostEditOrderPaymentParam;
import com.synerel.sdk.order.model.result.CancelOrderResult;
import com.synerel.sdk.order.model.result.CreateOrderResult;
import com.synerel.sdk.order.model.result.OrderAllResult;
import com.synerel.sdk.order.model.result.OrderDetailResult;
import com.synerel.sdk.order.model.result.PostEditOrderPaymentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理订单数据：全部订单、未支付订单、未收货订单
 */
public class OrderManager {
    /**
     * Values held by requestOrderStatus; IN_PROCESS lasts from the start of requestOrders until
     * its callback has returned.
     */
    public static final int REQUEST_ORDERS_IN_PROCESS = 0;
    public static final int REQUEST_ORDERS_FINISH = 1;

    /**
     * Master list; createOrder puts new orders at its front, and the derived lists hold these same
     * Order instances.
     */
    protected List<Order> allOrders = new ArrayList<Order>();
    /**
     * Rebuilt only by splitData and emptied by resetOrder, so it is current only after one of them
     * has run.
     */
    protected List<Order> unPaidOrders = new ArrayList<Order>();
    protected List<Order> unReceiveOrders = new ArrayList<Order>();

    /**
     * Starts as FINISH, so no fetch is reported before the first requestOrders call.
     */
    protected int requestOrderStatus = REQUEST_ORDERS_FINISH;

    protected Context mContext;

    public OrderManager() {
        // Used only to look up string resources for error messages.
        this.mContext = BaseApplication.getAppContext();
    }

    /**
     * Returns the cached list itself, so a caller that modifies it also changes the cache.
     */
    public List<Order> getAllOrders() {
        return allOrders;
    }

    public List<Order> getUnPaidOrders() {
        return unPaidOrders;
    }

    public List<Order> getUnReceiveOrders() {
        return unReceiveOrders;
    }


    /**
     * Counts the derived list, so the number is only current after splitData has run.
     */
    public int getUnPaidNumber() {
        return unPaidOrders.size();
    }

    public int getUnReceiverNumber() {
        return unReceiveOrders.size();
    }

    /**
     * 找到订单
     */
    public Order getOrderBySn(String sn) {
        // A null or empty sn returns null without scanning. Otherwise the first order whose
        // orderSn matches is returned, so with duplicate sns the earliest in the list wins.
        if (!TextUtils.isEmpty(sn)) {
            for (Order order : allOrders) {
                if (sn.equals(order.orderSn)) {
                    return order;
                }
            }
        }
        return null;
    }

    public void createOrder(CreateOrderParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.post(APIConfig.POST_CREATE_ORDER, param, CreateOrderResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                List<Order> createOrders = (List<Order>) data;
                if (createOrders != null) {
                    // Created orders go in at index 0 so they lead the list; the derived lists are
                    // then rebuilt to include them.
                    allOrders.addAll(0, createOrders);
                    splitData();
                }

                // The caller gets the raw result, including when it is null.
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // Codes 15002 and 15004 always get a fixed local string in place of the server
                // message. Any other code keeps the server message, unless it is null or empty,
                // when the generic create-failed string is used.
                if (15002 == status.getCode()) {
                    status.message(mContext.getString(R.string.cart_empty_prompt));
                } else if (15004 == status.getCode()) {
                    status.message(mContext.getString(R.string.coupon_disabled_prompt));
                } else if (status.getMessage() == null || status.getMessage().length() == 0) {
                    status.message(mContext.getString(R.string.order_create_failed));
                }
                callback.onFailed(status);
            }
        });
    }

    public void updateOrderPayment(PostEditOrderPaymentParam param, final VipAPICallback callback) {
        // Pure pass-through: the cached orders are not updated with the new payment type.
        AQueryCallbackUtil.post(APIConfig.POST_EDIT_ORDER_PAYMENT, param, PostEditOrderPaymentResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    /**
     * 请求订单数据
     */
    public void requestOrders(final GetOrderAllParam param, final VipAPICallback callback) {
        // Set before the request is sent, so a caller polling getRequestOrderStatus sees
        // IN_PROCESS while it waits.
        requestOrderStatus = REQUEST_ORDERS_IN_PROCESS;
        AQueryCallbackUtil.get(APIConfig.GET_ORDERS, param, OrderAllResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The cache is cleared before data is checked, so a null result leaves
                    // allOrders empty.
                    allOrders.clear();
                    if (data != null) {
                        allOrders.addAll((List<Order>) data);
                        splitData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception, so the caller always gets onSuccess with
                    // whatever allOrders holds. The status only returns to FINISH after the
                    // callback returns, so code inside the callback still sees IN_PROCESS.
                    callback.onSuccess(allOrders);
                    requestOrderStatus = REQUEST_ORDERS_FINISH;
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
                requestOrderStatus = REQUEST_ORDERS_FINISH;
            }
        });
    }

    /**
     * 切割数据
     */
    public void splitData() {
        // Clearing first stops entries from piling up across repeated calls.
        unPaidOrders.clear();
        unReceiveOrders.clear();
        for (Order order : allOrders) {
            // Unpaid is tested first, so an unpaid order never lands in unReceiveOrders. An order
            // with a return applied is left out of unReceiveOrders even when it is unreceived.
            if (OrderStatus.isUnPaid(order)) {
                unPaidOrders.add(order);
            } else if (!OrderStatus.hasOrderApplyedReturn(order) && OrderStatus.isUnReceive(order)) {
                unReceiveOrders.add(order);
            }
        }
    }

    /**
     * 加载订单详情
     */
    public void requestOrderDetail(final OrderDetailParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.get(APIConfig.GET_ORDER_DETAIL, param, OrderDetailResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // Only the first element of the result list is used.
                Order temp = ((List<Order>) data).get(0);
                if (temp != null) {
                    Order order = getOrderBySn(param.ordersn);
                    // Updates the cached order in place, so list entries show the detail and the
                    // caller gets the cached instance; an order not in the cache is passed as loaded.
                    if (order != null) {
                        order.updateOrder(temp);
                    } else {
                        order = temp;
                    }
                    callback.onSuccess(order);
                } else {
                    // A null first element is reported as a failure with code -1 and a local
                    // message.
                    callback.onFailed(new VipAPIStatus(-1, mContext.getString(R.string.order_detail_failed)));
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    /**
     * 取消订单
     */
    public void canceOrder(final CancelOrderParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.post(APIConfig.POST_CANCEL_ORDER, param, CancelOrderResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // Marks the cached order cancelled locally and re-splits, so the derived lists
                // follow its new status without a refetch.
                Order order = getOrderBySn(param.ordersn);
                OrderStatus.setCancelSuccessStatusLocal(order);
                splitData();
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }


    public int getRequestOrderStatus() {
        return requestOrderStatus;
    }

    /**
     * Empties all three lists but leaves requestOrderStatus unchanged.
     */
    public void resetOrder() {
        allOrders.clear();
        unPaidOrders.clear();
        unReceiveOrders.clear();
    }

}
