/*
 * Fronts the cart feature for callers. Each request method builds a parameter object from the
 * session user's token and secret, plus the warehouse, channel and source from CartSupport. It
 * also adds the selected PMS coupon when the loaded cart's vip goods total allows one, then hands
 * the object to the CartManager from CartCreator. Results come back through a wrapping callback
 * that calls a protected onXxxSuccess or onXxxFailed hook, so a subclass can change one
 * operation's handling. A successful cart change checks the PMS selection, refreshes the countdown
 * timer, calls the caller's callback and then broadcasts CART_REFRESH. A local receiver registered
 * in the constructor clears or reloads the cart when the timer ends, the PMS state changes, an
 * order is created or the user logs out.
 */
package com.synerel.sdk.cart.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.DummyVipAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.model.entity.cart.CartDetail;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;
import com.synerel.sdk.cart.model.request.AddToCartParam;
import com.synerel.sdk.cart.model.request.DeleteProductParam;
import com.synerel.sdk.cart.model.request.ExtendCartTimeParam;
import com.synerel.sdk.cart.model.request.GetAddToCartCaptchaParam;
import com.synerel.sdk.cart.model.request.GetCartHistoryParam;
import com.synerel.sdk.cart.model.request.GetCartParam;
import com.synerel.sdk.cart.model.request.ModifyCartParam;
import com.synerel.sdk.cart.model.request.PostDelCartHistoryParam;
import com.synerel.sdk.cart.model.result.CartInfo;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderActionConstants;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.vippms.VipPMS;
import com.synerel.sdk.vippms.VipPMSActionConstants;
import com.synerel.sdk.vippms.control.callback.SelectPMSInfo;

import java.util.List;

/**
 * 购物车控制器，用于控制购物车的业务操作。<br>
 *
 */
public class CartController {

    /**
     * CartController的提醒周期，单位毫秒
     */
    protected long mNotificationTime = 5 * 60 * 1000;

    /**
     * the mCartTimer instance
     */
    protected CartTimer mCartTimer;

    /**
     * the CartController's broadcast receiver
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Dispatches on the action. A PMS state change fetches the cart again. Timer expiry clears
        // local cart data and then fetches again. Order creation clears the cart. The only other
        // registered action is SESSION_LOGOUT, which reaches the final branch and also clears. The
        // fetches use DummyVipAPICallback.INSTANCE, so no caller gets their result.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VipPMSActionConstants.PMS_USE_STATE_CHANGED.equals(intent.getAction())) {
                requestCartProducts(context, DummyVipAPICallback.INSTANCE);
            } else if (CartActionConstants.CART_TIMER_FINISH.equals(intent.getAction())) {
                // Clearing before the fetch stops the countdown and broadcasts CART_REFRESH for
                // the cleared state before the new result arrives.
                clearCart();
                requestCartProducts(context, DummyVipAPICallback.INSTANCE);
            } else if (OrderActionConstants.ORDER_CREATE_ACTION.equals(intent.getAction())) {
                clearCart();
            } else {
                clearCart();
            }
        }
    };

    /**
     * constructor
     */
    public CartController() {
        // Registers for exactly the four actions that onReceive tells apart; no other action
        // reaches the receiver.
        LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver,
                CartActionConstants.CART_TIMER_FINISH,
                VipPMSActionConstants.PMS_USE_STATE_CHANGED,
                OrderActionConstants.ORDER_CREATE_ACTION,
                SessionActionConstants.SESSION_LOGOUT);
    }

    /**
     * 获取CartManager
     *
     * @return the CartManager instance
     */
    private CartManager getCartManager() {
        // Looked up through CartCreator on every call, so all methods use whichever manager the
        // creator supplies at that moment.
        return CartCreator.getCartManager();
    }

    /**
     * 设置购物车动作提醒周期
     *
     * @param coolDownPeriod 提醒周期，单位毫秒
     */
    public void setNotificationTime(long coolDownPeriod) {
        // Values of zero or less are ignored; for example, 0 or -1000 leave the default 5 * 60 *
        // 1000 = 300000 ms in place.
        if (coolDownPeriod > 0) {
            mNotificationTime = coolDownPeriod;
        }
    }

    /**
     * 进入购物车首页，判断用户如果登陆成功后，才能进入购物车
     *
     * @param context context
     */
    public void enterCart(final Context context) {

        // Login runs first, and the cart is opened only from its callback. If the session still
        // reports not logged in when the callback runs, nothing opens.
        InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {

            @Override
            public void callback(UserEntity user) {
                if (InternalModuleRegister.getSession().isLogin()) {
                    CartCreator.getCartFlow().enterCart(context);
                }
            }
        });
    }

    /**
     * 购物车是否为空
     */
    public boolean isCartEmpty() {
        return getCartManager().isCartEmpty();
    }

    /**
     * get the cart info
     *
     * @return the cart info
     */
    public CartInfo getCartInfo() {
        return getCartManager().getCartInfo();
    }

    /**
     * get the cartDetail
     *
     * @return
     */
    public CartDetail getCartDetail() {
        return getCartManager().getCartDetail();
    }

    /**
     * get the cartId
     *
     * @return
     */
    public String getCartId() {
        return getCartManager().getCartId();
    }


    /**
     * get the user's cartId
     *
     * @return
     */
    public String getUserCartId() {
        return getCartManager().getUserCartId();
    }

    /**
     * @return 购物车供应商商品
     */
    public List<SupplierInfo> getSuppliers() {
        return getCartManager().getSuppliers();
    }

    /**
     * 获取当前购物车的剩余检出时间
     *
     * @return 剩余时间(millis)
     */
    public long getRemainingTime() {
        return getCartManager().getRemainingTime();
    }

    /**
     * 请求购物车商品
     *
     * @param context       context
     * @param callback      结果回调，其 networkHandler 会传给请求
     */
    public void requestCartProducts(final Context context, final VipAPICallback callback) {
        final GetCartParam param = new GetCartParam();
        CartInfo cartInfo = getCartInfo();
        // Coupon fields are sent only when a cart is already loaded and VipPMS accepts its vip
        // goods total. When no cart info exists yet, they are left unset.
        if (cartInfo != null && VipPMS.canUse(cartInfo.getVipGoodsTotal())) {
            SelectPMSInfo selectPMSInfo = VipPMS.getCurrentUsedSelectPMSInfo();
            param.couponType = selectPMSInfo.couponType;
            param.favourableId = selectPMSInfo.favourableId;
            param.brandCoupon = selectPMSInfo.brandCoupon;
        }
        // Token and secret are read from the session's user entity each time a request is built.
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.warehouse = CartSupport.getWarehouse(context);
        param.vipChannel = CartSupport.getVipChannel();
        param.source = CartSupport.getSource();
        // Only this wrapper is built with the caller's network handler; the other operations use
        // the no-argument constructor. A null callback therefore throws a NullPointerException
        // here before any request is made.
        getCartManager().requestCartProducts(param, new VipAPICallback(callback.getNetworkHandler()) {
            @Override
            public void onSuccess(Object result) {
                onRequestCartProductSuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                onRequestCartProductFailed(context, param, callback, apiResponseStatus);
            }
        });
    }

    /**
     * The PMS selection is checked and the timer refreshed before the caller's callback runs.
     * CART_REFRESH is broadcast only after that callback returns.
     */
    protected void onRequestCartProductSuccess(Context context, GetCartParam param, VipAPICallback callback, Object result) {
        doOnCartRefreshed(context);
        updateRemainingTimeOnCartChanged(context);
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_REFRESH);
    }


    /**
     * Forwards the status and does nothing else, so the timer and PMS selection stay as they were.
     */
    protected void onRequestCartProductFailed(Context context, GetCartParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        callback.onFailed(apiResponseStatus);
    }

    /**
     * 添加商品到购物车
     *
     * @param context   context
     * @param sizeId    商品sizeId
     * @param sizeNum   商品数量
     * @param callback
     */
    public void addToCart(Context context, String sizeId, String sizeNum, VipAPICallback callback) {
        // Passes a null captcha and uuid, the form used for a first attempt before any captcha
        // challenge.
        addToCart(context, sizeId, sizeNum, null, null, callback);
    }

    public void addToCart(final Context context, String sizeId, String sizeNum, String captcha, String uuid, final VipAPICallback callback) {
        // The parameter object is final because the anonymous callback passes it on to the hooks,
        // and the captcha check reads sizeId, sizeNum and hasCaptcha from it.
        final AddToCartParam param = new AddToCartParam();
        CartInfo cartInfo = getCartInfo();
        if (cartInfo != null && VipPMS.canUse(cartInfo.getVipGoodsTotal())) {
            SelectPMSInfo selectPMSInfo = VipPMS.getCurrentUsedSelectPMSInfo();
            param.couponType = selectPMSInfo.couponType;
            param.favourableId = selectPMSInfo.favourableId;
            param.brandCoupon = selectPMSInfo.brandCoupon;
        }
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.warehouse = CartSupport.getWarehouse(context);
        param.vipChannel = CartSupport.getVipChannel();
        param.sizeId = sizeId;
        param.sizeNum = sizeNum;
        param.captcha = captcha;
        param.uuid = uuid;
        param.source = CartSupport.getSource();

        getCartManager().addToCart(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                onAddToCardSuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                onAddToCardFailed(context, param, callback, apiResponseStatus);

            }
        });
    }

    protected void onAddToCardSuccess(Context context, AddToCartParam param, VipAPICallback callback, Object result) {
        doOnCartRefreshed(context);
        updateRemainingTimeOnCartChanged(context);
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_REFRESH);
    }

    protected void onAddToCardFailed(Context context, AddToCartParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        // When the captcha flow takes over, that flow alone reports to the caller's callback.
        // Otherwise the failure goes straight through.
        if (!checkAddToCartCaptchaIfNeeded(context, param, callback, apiResponseStatus)) {
            callback.onFailed(apiResponseStatus);
        }
    }

    /**
     * Returns true only when three conditions hold: captcha use is enabled in CartConfig, this
     * attempt carried no captcha, and the server answered with CartManager.CODE_CART_CAPTCHA. In
     * that case CartFlow.confirmAddToCart receives sizeId and sizeNum as Intent extras and reports
     * back through ConfirmAddToCardCallback. If a retry that already carried a captcha gets the
     * captcha code again, this returns false and the error goes to the caller.
     */
    protected boolean checkAddToCartCaptchaIfNeeded(Context context, AddToCartParam param, final VipAPICallback callback, final VipAPIStatus cartCaptchaStatus) {
        if (CartConfig.useAddToCartCaptcha && !param.hasCaptcha() && cartCaptchaStatus.getCode() == CartManager.CODE_CART_CAPTCHA) {
            CartCreator.getCartFlow().confirmAddToCart(
                    context,
                    new Intent().putExtra("sizeId", param.sizeId).putExtra("sizeNum",
                            param.sizeNum), new ConfirmAddToCardCallback() {
                        @Override
                        public void onAddToCartSuccess(Object param) {
                            // The confirm flow's result goes straight to the caller.
                            // onAddToCardSuccess, with its PMS check, timer refresh and broadcast,
                            // is not run on this path.
                            callback.onSuccess(param);
                        }

                        @Override
                        public void onCanceled(VipAPIStatus apiResponseStatus) {
                            // A null status from the flow is replaced by the original captcha
                            // status, so the caller always gets a non-null reason on cancel.
                            if (apiResponseStatus == null) {
                                callback.onFailed(cartCaptchaStatus);
                            } else {
                                callback.onFailed(apiResponseStatus);
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * 获取购物车验证码
     *
     * @param context    context
     * @param    callback
     */
    public void requestCaptcha(Context context, VipAPICallback callback) {
        // Sends only the token and secret. The caller's callback goes to the manager unwrapped, so
        // no hook runs for captcha requests.
        final GetAddToCartCaptchaParam param = new GetAddToCartCaptchaParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        getCartManager().requestCaptcha(param, callback);
    }

    /**
     * 更新购物车商品数量
     *
     * @param context   context
     * @param sizeNum   商品数量
     * @param sizeId    商品sizeId
     * @param callback
     */
    public void updateProductNumber(final Context context, String sizeId, String sizeNum, final VipAPICallback callback) {
        // Built the same way as addToCart, but without captcha or uuid. sizeNum carries the new
        // quantity as a string.
        final ModifyCartParam param = new ModifyCartParam();
        CartInfo cartInfo = getCartInfo();
        if (cartInfo != null && VipPMS.canUse(cartInfo.getVipGoodsTotal())) {
            SelectPMSInfo selectPMSInfo = VipPMS.getCurrentUsedSelectPMSInfo();
            param.couponType = selectPMSInfo.couponType;
            param.favourableId = selectPMSInfo.favourableId;
            param.brandCoupon = selectPMSInfo.brandCoupon;
        }
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.warehouse = CartSupport.getWarehouse(context);
        param.vipChannel = CartSupport.getVipChannel();
        param.sizeNum = sizeNum;
        param.sizeId = sizeId;
        param.source = CartSupport.getSource();

        // The wrapper passes the final parameter object to the hooks so that a subclass override
        // can see what was sent.
        getCartManager().updateProductNumber(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                onUpdateProductNumberSuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                onUpdateProductNumberFailed(context, param, callback, apiResponseStatus);
            }
        });
    }

    protected void onUpdateProductNumberSuccess(Context context, ModifyCartParam param, VipAPICallback callback, Object result) {
        doOnCartRefreshed(context);
        updateRemainingTimeOnCartChanged(context);
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_REFRESH);
    }

    protected void onUpdateProductNumberFailed(Context context, ModifyCartParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        callback.onFailed(apiResponseStatus);
    }

    /**
     * 删除购物车商品
     *
     * @param context       context
     * @param sizeId        商品sizeid
     * @param callback      any result callback
     */
    public void deleteProduct(final Context context, String sizeId, final VipAPICallback callback) {
        // Only the sizeId identifies the item to remove. The PMS coupon fields follow the same
        // rule as the other cart changes.
        final DeleteProductParam param = new DeleteProductParam();
        CartInfo cartInfo = getCartInfo();
        if (cartInfo != null && VipPMS.canUse(cartInfo.getVipGoodsTotal())) {
            SelectPMSInfo selectPMSInfo = VipPMS.getCurrentUsedSelectPMSInfo();
            param.couponType = selectPMSInfo.couponType;
            param.favourableId = selectPMSInfo.favourableId;
            param.brandCoupon = selectPMSInfo.brandCoupon;
        }
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.sizeId = sizeId;
        param.warehouse = CartSupport.getWarehouse(context);
        param.vipChannel = CartSupport.getVipChannel();
        param.source = CartSupport.getSource();

        getCartManager().deleteProduct(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                onDeleteProductSuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                onDeleteProductFailed(context, param, callback, apiResponseStatus);
            }
        });
    }

    protected void onDeleteProductSuccess(Context context, DeleteProductParam param, VipAPICallback callback, Object result) {
        doOnCartRefreshed(context);
        updateRemainingTimeOnCartChanged(context);
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_REFRESH);
    }

    protected void onDeleteProductFailed(Context context, DeleteProductParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        callback.onFailed(apiResponseStatus);
    }

    /**
     * Broadcasts CART_TIMER_REFRESH first, then restarts the tick timer through the CartTimer that
     * getCartTimer creates when first needed.
     */
    protected void updateRemainingTimeOnCartChanged(Context context) {
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_TIMER_REFRESH);
        startTickTimer(context);
    }

    /**
     * Quietly cancels the PMS selection when one is selected but no cart is loaded, or when VipPMS
     * no longer accepts the cart's vip goods total. With no selection, nothing happens.
     */
    protected void doOnCartRefreshed(Context context) {
        CartInfo cartInfo = getCartInfo();
        if (VipPMS.getCurrentUsedSelectPMSInfo() != null && (cartInfo == null || !VipPMS.canUse(cartInfo.getVipGoodsTotal()))) {
            VipPMS.cancelUseQuietly(context);
        }
    }

    /**
     * 延长购物车检出时间
     *
     * @param context   context
     * @param callback
     */
    public void extendCartTime(final Context context, final VipAPICallback callback) {
        // Extension sends no channel or PMS fields, only the user's credentials, warehouse and
        // source.
        final ExtendCartTimeParam param = new ExtendCartTimeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.warehouse = CartSupport.getWarehouse(context);
        param.source = CartSupport.getSource();

        getCartManager().extendCartTime(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                onExtendCartTimeSuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                onExtendCartTimeFailed(context, param, callback, apiResponseStatus);
            }
        });
    }

    /**
     * Here the caller's callback runs before the timer refresh, the reverse of the cart-change
     * hooks. No PMS check or CART_REFRESH follows.
     */
    protected void onExtendCartTimeSuccess(Context context, ExtendCartTimeParam param, VipAPICallback callback, Object result) {
        callback.onSuccess(result);
        updateRemainingTimeOnCartChanged(context);
    }

    protected void onExtendCartTimeFailed(Context context, ExtendCartTimeParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        callback.onFailed(apiResponseStatus);
    }

    /**
     * 获取可能订单商品信息列表
     *
     * @return
     */
    public List<SizeInfo> getHistorySizeInfoList() {
        return getCartManager().getHistorySizeInfoList();
    }

    /**
     * 请求可能订单中商品响应信息
     *
     * @param context
     * @param callback
     */
    public void getCartHistory(final Context context, final VipAPICallback callback) {
        // History requests carry only the credentials and warehouse.
        final GetCartHistoryParam param = new GetCartHistoryParam();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.warehouse = CartSupport.getWarehouse(context);

        getCartManager().getCartHistory(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                // Runs the base VipAPICallback handling before the hook; the wrappers of the cart
                // operations skip this step.
                super.onSuccess(result);
                onGetCartHistorySuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                super.onFailed(apiResponseStatus);
                onGetCartHistoryFailed(context, param, callback, apiResponseStatus);
            }
        });
    }

    /**
     * Broadcasts HISTORY_REFRESH instead of CART_REFRESH, and does no timer or PMS work.
     */
    protected void onGetCartHistorySuccess(Context context, GetCartHistoryParam param, VipAPICallback callback, Object result) {
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.HISTORY_REFRESH);
    }

    protected void onGetCartHistoryFailed(Context context, GetCartHistoryParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        callback.onFailed(apiResponseStatus);
    }

    /**
     * 删除可能订单中商品
     *
     * @param context
     * @param sizeId
     * @param callback
     */
    public void deleteCartHistory(final Context context, String sizeId, final VipAPICallback callback) {
        final PostDelCartHistoryParam param = new PostDelCartHistoryParam();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.warehouse = CartSupport.getWarehouse(context);
        // The sizeId picks which history entry to delete. As with getCartHistory, the base
        // callback handling runs before the hooks.
        param.sizeId = sizeId;

        getCartManager().deleteCartHistory(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                onDeleteCartHistorySuccess(context, param, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus apiResponseStatus) {
                super.onFailed(apiResponseStatus);
                onDeleteCartHistoryFailed(context, param, callback, apiResponseStatus);

            }
        });
    }

    /**
     * A successful delete broadcasts HISTORY_REFRESH after the caller's callback, matching
     * onGetCartHistorySuccess.
     */
    protected void onDeleteCartHistorySuccess(Context context, PostDelCartHistoryParam param, VipAPICallback callback, Object result) {
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.HISTORY_REFRESH);
    }

    protected void onDeleteCartHistoryFailed(Context context, PostDelCartHistoryParam param, VipAPICallback callback, VipAPIStatus apiResponseStatus) {
        callback.onFailed(apiResponseStatus);
    }

    /**
     * 获取购物车定时器计时类
     *
     * @return mCartTimer实例
     */
    protected synchronized CartTimer getCartTimer() {
        // Synchronized, so concurrent first calls still create only one CartTimer per controller.
        // The timer is created with this controller passed in.
        if (mCartTimer == null) {
            mCartTimer = CartTimer.createInstance(this);
        }
        return mCartTimer;
    }

    /**
     * 启动购物车定时器
     *
     * @param context the context
     */
    protected void startTickTimer(Context context) {
        getCartTimer().startTickTimer(context);
    }

    /**
     * to stop Count Down Timer
     */
    protected void stopCountDownTimer() {
        // Goes through getCartTimer, so stopping before any start creates the timer first.
        getCartTimer().stopCountDownTimer();
    }

    /**
     * clear Cart
     */
    public void clearCart() {
        // Stops the countdown before the manager data is cleared. clearCart takes no context, so
        // the PMS check uses the application context. CART_REFRESH is broadcast last.
        stopCountDownTimer();
        getCartManager().clearCart();
        doOnCartRefreshed(BaseApplication.getAppContext());
        LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_REFRESH);
    }

}
