/*
 * Drives the order lifecycle for the cart: creating orders, paying them, refreshing the order
 * list, opening detail screens and cancelling. Network work goes to the OrderManager from
 * getOrderManager, credentials come from the session module, and screens open through the order
 * flow. The controller holds one piece of shared state: the current sn, order and pay-order list.
 * createOrder and setCurrentSn set that state, and the detail, cancel and pay paths read it.
 * Results are reported through VipAPICallback and announced with local broadcasts such as
 * ORDERS_REFRESH_ACTION and ORDER_PAY_DONE_ACTION, while payment outcomes and return commits call
 * requestOrders.
 */
package com.synerel.sdk.order.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.base.utils.VSLog;
import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderActionConstants;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;
import com.synerel.sdk.order.model.request.CancelOrderParam;
import com.synerel.sdk.order.model.request.CreateOrderParam;
import com.synerel.sdk.order.model.request.GetOrderAllParam;
import com.synerel.sdk.order.model.request.OrderDetailParam;
import com.synerel.sdk.order.model.request.PostEditOrderPaymentParam;
import com.synerel.sdk.order.ui.OrderPayActivity;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.returngoods.ReturnActionConstants;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.vippms.VipPMSCreator;
import com.synerel.sdk.vippms.control.callback.SelectPMSInfo;

import java.util.List;

public class OrderController {
    /**
     * Serial number of the selected order; set by createOrder and setCurrentSn.
     */
    protected String currentSn = null;

    /**
     * Order matching currentSn, read by enterOrderDetail, requestOrderDetail and cancelOrder; null
     * until an order is created or selected.
     */
    protected Order currentOrder = null;

    /**
     * Every order returned by the last createOrder call, or the list given to setCurrentPayOrders.
     */
    protected List<Order> currentPayOrders = null;

    /**
     * Each instance registers its own receiver for RETURN_COMMIT, so after a return is committed
     * the order list is fetched again using the receiving context.
     */
    public OrderController() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ReturnActionConstants.RETURN_COMMIT.equals(action)) {
                    requestOrders(context);
                }
            }
        };
        LocalBroadcasts.registerLocalReceiver(receiver, ReturnActionConstants.RETURN_COMMIT);
    }

    /**
     * Single access point to the manager; subclasses can override it to supply a different
     * OrderManager.
     */
    protected OrderManager getOrderManager() {
        return OrderCreator.getOrderManager();
    }

    /**
     * Places an order after login and, unless it is cash on delivery or has a zero total, starts
     * payment straight away. Promotion fields are read from the PMS selection before login, so the
     * coupon chosen at call time is used even if a login screen comes first; with no selection all
     * three stay null.
     */
    public void createOrder(final Context context, final String paymentWay, final String payType,
            final String payId, final String invoiceType, final String invoice,
            final String addressId, final boolean isCod, final VipAPICallback callback) {
        SelectPMSInfo selectPMSInfo = VipPMSCreator.getVipPMSController()
                .getCurrentUsedSelectPMSInfo();
        final String couponType = selectPMSInfo != null ? selectPMSInfo.couponType : null;
        final String favourableId = selectPMSInfo != null ? selectPMSInfo.favourableId : null;
        final String brandCoupon = selectPMSInfo != null ? selectPMSInfo.brandCoupon : null;

        InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                // The statistics event is started before the request and ended in exactly one of
                // the two callbacks, marked success or failure.
                final CpEvent event = new CpEvent(CpConfig.event_prefix
                        + "pay_submit_order");
                CpEvent.start(event);
                CreateOrderParam param = new CreateOrderParam();
                param.addressId = addressId;
                param.invoice = invoice;
                param.warehouse = CartSupport.getWarehouse(context);
                param.invoiceType = invoiceType;
                param.couponType = couponType;
                param.favourableId = favourableId;
                param.brandCoupon = brandCoupon;
                param.paymentWay = paymentWay;
                param.payId = payId;
                param.payType = payType;
                param.source = CartSupport.getSource();
                // Credentials are taken from the session's current user entity, not from the
                // userEntity passed to this callback.
                param.userSecret = InternalModuleRegister.getSession().getUserEntity()
                        .getUserSecret();
                param.userToken = InternalModuleRegister.getSession().getUserEntity()
                        .getUserToken();
                param.unionMark = CartConfig.unionMark;
                param.appName = CartSupport.getAppName();
                getOrderManager().createOrder(param, new VipAPICallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is expected to be a non-empty List<Order>; its first order
                        // becomes the current order and sn.
                        currentPayOrders = (List<Order>)result;
                        currentOrder = currentPayOrders.get(0);
                        currentSn = currentOrder.orderSn;

                        //增加相关统计打点
                        String orderSns  = getOrderSns(currentPayOrders);
                        CpEvent.property(event,CpEvent.JsonKeyArrayValuePairToString("order_sn_list",orderSns));
                        CpEvent.status(event,true);
                        CpEvent.describe(event, BaseApplication.getAppContext().getString(R.string.order_request_success));
                        CpEvent.end(event);

                        // The caller and ORDER_CREATE_ACTION listeners learn of the new order
                        // before payment begins, so they do not wait on the payment result.
                        callback.onSuccess(result);
                        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDER_CREATE_ACTION);

                        // Payment starts only when the order is not COD and the summed pay total
                        // is above zero. For example, totals "30" and "0" sum to 30 and go to
                        // payment. COD or an all-zero total instead refreshes the list, opens the
                        // COD result screen and broadcasts ORDER_PAY_DONE_ACTION at once.
                        final float total = getOrderPayTotal(currentPayOrders);
                        if (!isCod && total > 0) {
                            executePayJustCreated(context, currentPayOrders);
                        } else {
                            requestOrders(context);
                            enterOrderCodResult(context);
                            LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDER_PAY_DONE_ACTION);
                        }
                    }

                    @Override
                    public void onFailed(VipAPIStatus error) {
                        CpEvent.property(event,"");
                        CpEvent.status(event,false);
                        CpEvent.describe(event, BaseApplication.getAppContext().getString(R.string.order_request_fail));
                        CpEvent.end(event);
                        callback.onFailed(error);
                    }
                });
            }
        });
    }

    /**
     * Pays orders just created and maps each outcome to a screen: success goes to
     * CartSupport.onPaySuccess, failure to the pay-failed result and cancel to the pay-cancel
     * result.
     */
    protected void executePayJustCreated(final Context context, List<Order> orders) {
        executePay(context, orders, new ExecutePayCallback() {
            @Override
            public void onPaySuccess() {
                CartSupport.onPaySuccess(context);
            }

            @Override
            public void onPayFailed(VipAPIStatus vipAPIStatus, boolean isUnknowResult) {
                OrderCreator.getOrderFlow().enterPayFailedResult(context);
            }

            @Override
            public void onUserCanceled(boolean isUnknowResult) {
                OrderCreator.getOrderFlow().enterPayCancelResult(context);
            }
        });
    }

    /**
     * Pays the given orders through the pay module, using their ids joined by getOrderIds. Every
     * outcome shows a tip, refreshes the order list, forwards to callback when it is not null and
     * then broadcasts ORDER_PAY_DONE_ACTION, so broadcast listeners run after the caller's
     * handler.
     */
    public void executePay(Context context, List<Order> orders, ExecutePayCallback callback) {
        String orderIds = getOrderIds(orders);
        VSLog.info("orderIds: " + orderIds);
        ExecutePayModel param = new ExecutePayModel(orderIds);

        // Final copies let the anonymous callback use the arguments.
        final Context context1 = context;
        final ExecutePayCallback callback1 = callback;
        InternalModuleRegister.getPay().executePay(context, param, new ExecutePayCallback() {
                    @Override
                    public void onPaySuccess() {
                        CartSupport.showTip(context1, context1.getString(R.string.order_pay_success_common_msg));
                        requestOrders(context1);
                        if (callback1 != null) {
                            callback1.onPaySuccess();
                        }
                        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDER_PAY_DONE_ACTION);
                    }

                    @Override
                    public void onPayFailed(VipAPIStatus vipAPIStatus, boolean isUnknowResult) {
                        CartSupport.showTip(context1, context1.getString(R.string.order_pay_failed_common_msg));
                        requestOrders(context1);
                        if (callback1 != null) {
                            callback1.onPayFailed(vipAPIStatus, isUnknowResult);
                        }
                        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDER_PAY_DONE_ACTION);
                    }

                    @Override
                    public void onUserCanceled(boolean isUnknowResult) {
                        CartSupport.showTip(context1, context1.getString(R.string.order_pay_cancel_common_msg));
                        requestOrders(context1);
                        if (callback1 != null) {
                            callback1.onUserCanceled(isUnknowResult);
                        }
                        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDER_PAY_DONE_ACTION);
                    }
                });
    }


    /**
     * Changes an order's payment type, then reloads all orders before answering. Once the update
     * succeeds, the caller always receives onSuccess with the update response, whether the reload
     * succeeds or fails; only a failed update reaches onFailed.
     */
    public void updateOrderPayment(final Context context, final String orderSn,
            final String payType, final String payId, final VipAPICallback callback) {
        PostEditOrderPaymentParam param = new PostEditOrderPaymentParam();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.orderSn = orderSn;
        param.payType = payType;
        param.payId = payId;
        getOrderManager().updateOrderPayment(param, new VipAPICallback() {
            @Override
            public void onSuccess(final Object updateOrderPaymentData) {
                requestOrders(context, new VipAPICallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess(updateOrderPaymentData);
                    }

                    @Override
                    public void onFailed(VipAPIStatus error) {
                        callback.onSuccess(updateOrderPaymentData);
                    }
                });
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * Picks the detail screen from the current order's status. The checks run in order, so an
     * unpaid order always gets the unpaid detail. An order with a return applied gets the common
     * detail even when it is also awaiting receipt. With no current order only an error is logged.
     */
    public void enterOrderDetail(final Context context) {
        if(currentOrder == null) {
            VSLog.error("enterOrderDetail current order is null!");
        } else if(OrderStatus.isUnPaid(currentOrder)) {
            VSLog.info(" show UnPaidOrderDetail ");
            enterOrderUnPaidDetail(context);
        } else if(OrderStatus.hasOrderApplyedReturn(currentOrder)) {
            VSLog.info(" show OrderDetail ");
            enterOrderCommonDetail(context);
        } else if(OrderStatus.isUnReceive(currentOrder)) {
            VSLog.info(" show UnReceiveOrderDetail ");
            enterOrderUnReceiveDetail(context);
        } else {
            VSLog.info(" show OrderDetail ");
            enterOrderCommonDetail(context);
        }
    }
    

    /**
     * With exactly one unpaid order, that order becomes current and its detail opens directly;
     * with zero or several the unpaid list is shown. The count comes from the manager's last
     * fetched orders.
     */
    public void enterOrderUnPaid(final Context context) {
        if (getOrderManager().getUnPaidNumber() == 1) {
            setCurrentSn(((Order) getOrderManager().getUnPaidOrders().get(0)).orderSn);
            enterOrderUnPaidDetail(context);
        } else {
            enterOrderUnPaidList(context);
        }
    }

    private void enterOrderUnPaidDetail(final Context context) {
        OrderCreator.getOrderFlow().enterOrderUnPaidDetail(context);
    }

    private void enterOrderUnPaidList(final Context context) {
        OrderCreator.getOrderFlow().enterOrderUnPaidList(context);
    }

    private void enterOrderUnReceiveDetail(final Context context) {
        OrderCreator.getOrderFlow().enterOrderUnReceiveDetail(context);
    }

    private void enterOrderCommonDetail(final Context context) {
        OrderCreator.getOrderFlow().enterOrderCommonDetail(context);
    }

    public void enterOrderAllList(final Context context) {
        OrderCreator.getOrderFlow().enterOrderAllList(context);
    }

    public void enterOrderUnReceiveList(final Context context) {
        OrderCreator.getOrderFlow().enterOrderUnReceiveList(context);
    }

    public void enterOrderCodResult(final Context context) {
        OrderCreator.getOrderFlow().enterOrderCodResult(context);
    }

    /**
     * Refreshes orders when the caller needs no result, passing a plain VipAPICallback in place of
     * a caller's handler.
     */
    public void requestOrders(final Context context) {
        requestOrders(context, new VipAPICallback());
    }

    /**
     * Fetches all orders for the session user, read directly without starting the login flow, so a
     * user must already be logged in. Results go through the protected hooks so subclasses can
     * change the handling.
     */
    public void requestOrders(final Context context, final VipAPICallback callback) {
        final GetOrderAllParam param = new GetOrderAllParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        getOrderManager().requestOrders(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                onRequestOrdersSuccess(context, param, callback, result);

            }

            @Override
            public void onFailed(VipAPIStatus error) {
                onRequestOrdersFailed(context, param, callback, error);
            }
        });
    }

    /**
     * The callback runs before ORDERS_REFRESH_ACTION is sent; a failure sends no broadcast.
     */
    protected void onRequestOrdersSuccess(Context context, GetOrderAllParam param,
                                          VipAPICallback callback, Object result) {
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDERS_REFRESH_ACTION);
    }

    protected void onRequestOrdersFailed(Context context, GetOrderAllParam param,
                                         VipAPICallback callback, VipAPIStatus error) {
        callback.onFailed(error);
    }

    /**
     * These getters read the manager's last fetched data and start no request.
     */
    public List<Order> getAllOrders() {
        return getOrderManager().getAllOrders();
    }

    public List<Order> getUnPaidOrders() {
        return getOrderManager().getUnPaidOrders();
    }

    public List<Order> getUnReceiverOrders() {
        return getOrderManager().getUnReceiveOrders();
    }

    public int getUnPaidNumber() {
        return getOrderManager().getUnPaidNumber();
    }

    public int getUnReceiverNumber() {
        return getOrderManager().getUnReceiverNumber();
    }

    /**
     * Looks the order up in the manager's cached lists, so currentOrder reflects the last fetched
     * data rather than a server call.
     */
    public void setCurrentSn(String sn) {
        currentSn = sn;
        currentOrder = getOrderManager().getOrderBySn(currentSn);
    }

    /**
     * Refreshes the current order's details. Without a current order or sn, the callback fails at
     * once with status -1 and no request is sent.
     */
    public void requestOrderDetail(final Context context, final VipAPICallback callback) {
        if (currentOrder == null || currentOrder.orderSn == null) {
            VSLog.error("orderSn == null");
            callback.onFailed(new VipAPIStatus(-1, "没有订单号！"));
        } else {
            final OrderDetailParam param = new OrderDetailParam();
            param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
            param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
            param.ordersn = currentOrder.orderSn;
            final Order requestedOrder = currentOrder;
            getOrderManager().requestOrderDetail(param, new VipAPICallback() {
                @Override
                public void onSuccess(Object result) {
                    // requestedOrder is the current order as it stood when the request was sent.
                    onRequestOrderDetailSuccess(context, param, callback, result, requestedOrder);
                }

                @Override
                public void onFailed(VipAPIStatus error) {
                    onRequestOrderDetailFailed(context, param, callback, error, requestedOrder);
                }
            });
        }
    }

    /**
     * currentOrder here is the order captured when the request was sent, not the field. The
     * response is merged into it only when its sn matches the requested sn; for example, requested
     * A and returned B leaves A unchanged. Either way the callback receives that captured order,
     * not the raw result.
     */
    protected void onRequestOrderDetailSuccess(Context context, OrderDetailParam param,
            VipAPICallback callback, Object result, Order currentOrder) {
        Order order = (Order) result;
        if (param.ordersn.equals(order.orderSn)) {
            currentOrder.updateOrder(order);
        }
        callback.onSuccess(currentOrder);
    }

    protected void onRequestOrderDetailFailed(Context context, OrderDetailParam param,
            VipAPICallback callback, VipAPIStatus error, Order currentOrder) {
        callback.onFailed(error);
    }

    /**
     * Cancels the current order; with no current order nothing is sent and the callback is never
     * called.
     */
    public void cancelOrder(final Context context, final VipAPICallback callback) {
        if (currentOrder != null) {
            cancelOrder(context, currentOrder.orderSn, callback);
        }
    }

    /**
     * Cancels the given order using credentials read from the session; the reason code sent is
     * fixed for every call.
     */
    public void cancelOrder(final Context context, String ordersn, final VipAPICallback callback) {
        final CancelOrderParam param = new CancelOrderParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.ordersn = ordersn;
        param.reasonChoice = "10";
        getOrderManager().canceOrder(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                onCancelOrderSuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                onCancelOrderFailed(context, param, callback, error);
            }
        });
    }

    /**
     * Success forwards the result and then broadcasts ORDERS_REFRESH_ACTION; no new fetch is
     * started here.
     */
    protected void onCancelOrderSuccess(Context context, CancelOrderParam param,
            VipAPICallback callback, Object result) {
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDERS_REFRESH_ACTION);
    }

    protected void onCancelOrderFailed(Context context, CancelOrderParam param,
            VipAPICallback callback, VipAPIStatus error) {
        callback.onFailed(error);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the pay screen start from a context that is not an Activity.
     */
    public void showOrderPay(final Context context) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the manager's order data and tells listeners to refresh; currentSn, currentOrder and
     * currentPayOrders keep their values.
     */
    public void resetOrder() {
        getOrderManager().resetOrder();
        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDERS_REFRESH_ACTION);
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public String getCurrentSn() {
        return currentSn;
    }

    public List<Order> getCurrentPayOrders() {
        return currentPayOrders;
    }

    public void setCurrentPayOrders(List<Order> orders) {
        this.currentPayOrders = orders;
    }

    /**
     * Reads the manager's status twice, once for the log and once for the result, and reports true
     * only when it equals 0.
     */
    public boolean isReqOrders() {
        VSLog.info("isReqOrders :" + getOrderManager().getRequestOrderStatus());
        return getOrderManager().getRequestOrderStatus() == 0;
    }

    /**
     * Sums payTotal over the orders, skipping any entry whose value cannot be read, including a
     * missing amounts object. For example, "12.5", "7.5" and "abc" give 20.0. A null or empty list
     * gives 0.
     */
    public static float getOrderPayTotal(final List<Order> orders) {
        float payTotal = 0f;
        if(orders != null && !orders.isEmpty()) {
            for(Order order : orders) {
                try {
                    payTotal += Float.parseFloat(order.amounts.payTotal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return payTotal;
    }

    /**
     * For each order, takes the first non-empty supplier id in its product list, skipping null
     * entries. If none is found, the value left is the last one read, which may be empty or null.
     * The per-order values are combined by Utils.appendExtraCommaInListItem.
     */
    public static String getOrderSuppliers(final List<Order> orders) {
        return Utils.appendExtraCommaInListItem(orders, new Utils.IListItemPropertyGetter<Order>() {
            @Override
            public String getInterestProperty(Order order) {
                String supplierId = "";
                for(int i=0; order.productList != null && i<order.productList.size(); i++) {
                    SizeInfo sizeInfo = order.productList.get(i);
                    if(sizeInfo != null && sizeInfo.productInfo != null) {
                        supplierId = sizeInfo.productInfo.supplierId;
                    }
                    if(! TextUtils.isEmpty(supplierId)) {
                        break;
                    }
                }
                return supplierId;
            }
        });
    }
    
    /**
     * Order ids combined by the same helper; executePay sends this string to the pay module.
     */
    public static String getOrderIds(final List<Order> orders) {
        return Utils.appendExtraCommaInListItem(orders, new Utils.IListItemPropertyGetter<Order>(){
            @Override
            public String getInterestProperty(Order order) {
                return order.orderId;
            }
        });
    }
    
    /**
     * Order serial numbers combined the same way; createOrder records them on the statistics
     * event.
     */
    public static String getOrderSns(final List<Order> orders) {
        return Utils.appendExtraCommaInListItem(orders, new Utils.IListItemPropertyGetter<Order>(){
            @Override
            public String getInterestProperty(Order order) {
                return order.orderSn;
            }
        });
    }
}
