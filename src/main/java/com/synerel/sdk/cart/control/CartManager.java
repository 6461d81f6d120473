/*
 * Sends cart requests through AQueryCallbackUtil and keeps the last cart returned, with its
 * checkout deadline, plus the last history list. Requests that return a cart wrap the caller's
 * callback in CartInfoCallback, which replaces the cached cart on each success and clears it when
 * the reply holds no cart, so the getters reflect the latest such reply. History requests use
 * HistoryCallback in the same way. The captcha request leaves the cache alone. The state lives in
 * plain fields with no locking and changes on whichever thread delivers the callbacks.
 */
package com.synerel.sdk.cart.control;

import android.os.SystemClock;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;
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
import com.synerel.sdk.cart.model.result.CartCaptchaResult;
import com.synerel.sdk.cart.model.result.CartHistoryResult;
import com.synerel.sdk.cart.model.result.CartInfo;
import com.synerel.sdk.cart.model.result.CartResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据管理：请求购物车接口，并缓存最近一次返回的购物车和它的检出期限。
 */
public class CartManager {

    /** 服务端要求输入验证码才能加入购物车 */
    public static final int CODE_CART_CAPTCHA = 15010;

    /** 没有购物车数据 */
    public static final int CODE_CART_EMPTY = -102;

    /**
     * Every endpoint is built from the domain and APIConfig.NEPTURE when the class loads.
     */
    protected static final String API_ROOT = BaseConfig.DOMAIN + APIConfig.NEPTURE;
    public static final String GET_CART = API_ROOT + "cart/get_cart/v1";
    public static final String POST_ADD_TO_CART = API_ROOT + "cart/add_to_cart/v1";
    public static final String POST_MODIFY_CART = API_ROOT + "cart/modify_cart/v1";
    public static final String POST_DELETE_PRODUCT = API_ROOT + "cart/delete_product/v1";
    public static final String POST_EXTEND_CART_TIME = API_ROOT + "cart/extend_cart_time/v1";
    public static final String GET_ADD_TO_CART_CAPTCHA = API_ROOT + "cart/get_captcha/v1";
    public static final String GET_CART_HISTORY = API_ROOT + "cart/get_cart_history/v1";
    public static final String POST_DEL_CART_HISTORY = API_ROOT + "cart/delete_cart_history/v1";

    /** 当前购物车，清空后为null */
    protected CartInfo mCartInfo;

    /** 检出期限（SystemClock.elapsedRealtime的毫秒数） */
    protected long mExpireTime;

    /** 可能订单商品 */
    protected List<SizeInfo> mHistorySizeInfoList = new ArrayList<SizeInfo>();

    public void requestCartProducts(GetCartParam param, VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_CART, param, CartResult.class, new CartInfoCallback(callback));
    }

    public void addToCart(AddToCartParam param, VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_ADD_TO_CART, param, CartResult.class, new CartInfoCallback(callback));
    }

    public void requestCaptcha(GetAddToCartCaptchaParam param, VipAPICallback callback) {
        // The caller's callback is passed through unwrapped, so the captcha reply never touches
        // the cached cart.
        AQueryCallbackUtil.get(GET_ADD_TO_CART_CAPTCHA, param, CartCaptchaResult.class, callback);
    }

    public void updateProductNumber(ModifyCartParam param, VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_MODIFY_CART, param, CartResult.class, new CartInfoCallback(callback));
    }

    public void deleteProduct(DeleteProductParam param, VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_DELETE_PRODUCT, param, CartResult.class, new CartInfoCallback(callback));
    }

    public void extendCartTime(ExtendCartTimeParam param, VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_EXTEND_CART_TIME, param, CartResult.class, new CartInfoCallback(callback));
    }

    public void getCartHistory(GetCartHistoryParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_CART_HISTORY, param, CartHistoryResult.class, new HistoryCallback(callback));
    }

    public void deleteCartHistory(PostDelCartHistoryParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_DEL_CART_HISTORY, param, CartHistoryResult.class, new HistoryCallback(callback));
    }

    /**
     * 购物车接口返回的购物车替换缓存，再交给调用者
     */
    protected class CartInfoCallback extends VipAPICallback {
        /**
         * Forwarded to without a null check, so it has to be non-null.
         */
        private VipAPICallback callback;

        CartInfoCallback(VipAPICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object data) {
            // Only a CartInfo updates the cache. A missing or differently typed data value clears
            // the cart and fails with -102, so a 200 reply with no cart reads as an empty cart.
            if (data instanceof CartInfo) {
                // The cache is updated before the caller's onSuccess, so the caller can read
                // getRemainingTime and getCartDetail from inside it.
                updateCart((CartInfo) data);
                callback.onSuccess(data);
            } else {
                clearCart();
                callback.onFailed(new VipAPIStatus(CODE_CART_EMPTY, "购物车为空"));
            }
        }

        @Override
        public void onFailed(VipAPIStatus status) {
            // A server or client error leaves the cached cart as it was.
            callback.onFailed(status);
        }
    }

    /**
     * 可能订单接口返回的列表替换缓存
     */
    protected class HistoryCallback extends VipAPICallback {
        private VipAPICallback callback;

        HistoryCallback(VipAPICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object data) {
            // Cleared before the type check, so a reply whose data is not a List empties the
            // history and still reports success.
            mHistorySizeInfoList.clear();
            if (data instanceof List) {
                // The cast is unchecked, so the elements keep whatever type Gson produced.
                mHistorySizeInfoList.addAll((List<SizeInfo>) data);
            }
            // The caller gets the cached list itself, which the next history reply clears and
            // refills.
            callback.onSuccess(mHistorySizeInfoList);
        }

        @Override
        public void onFailed(VipAPIStatus status) {
            // A failure keeps the previous history list.
            callback.onFailed(status);
        }
    }

    protected void updateCart(CartInfo cartInfo) {
        mCartInfo = cartInfo;
        // remainingTime is in seconds, and a negative value counts as zero. For example, 90 at
        // elapsedRealtime 1,000,000 gives a deadline of 1,090,000. elapsedRealtime does not jump
        // when the wall clock changes, and it keeps counting during deep sleep.
        mExpireTime = SystemClock.elapsedRealtime() + Math.max(0, cartInfo.remainingTime) * 1000;
    }

    /**
     * 清空本地缓存的购物车
     */
    public void clearCart() {
        mCartInfo = null;
        // With a null cart and a zero deadline, getRemainingTime returns 0.
        mExpireTime = 0;
    }

    /**
     * True when there is no cart, no suppliers, or only suppliers that are null or have a null or
     * empty sizeList; one non-empty sizeList makes it false.
     */
    public boolean isCartEmpty() {
        List<SupplierInfo> suppliers = getSuppliers();
        if (suppliers != null) {
            for (SupplierInfo supplier : suppliers) {
                if (supplier != null && supplier.sizeList != null && !supplier.sizeList.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public CartInfo getCartInfo() {
        return mCartInfo;
    }

    public CartDetail getCartDetail() {
        return mCartInfo == null ? null : mCartInfo.cartDetail;
    }

    public String getCartId() {
        return mCartInfo == null ? null : mCartInfo.cartId;
    }

    public String getUserCartId() {
        return mCartInfo == null ? null : mCartInfo.userCartId;
    }

    public List<SupplierInfo> getSuppliers() {
        return mCartInfo == null ? null : mCartInfo.suppliers;
    }

    /**
     * @return 剩余检出时间，单位毫秒，没有购物车或已过期时为0
     */
    public long getRemainingTime() {
        if (mCartInfo == null) {
            return 0;
        }
        // Clamped at zero: a deadline of 1,090,000 read at 1,030,000 gives 60,000, and read at
        // 1,100,000 gives 0.
        return Math.max(0, mExpireTime - SystemClock.elapsedRealtime());
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public List<SizeInfo> getHistorySizeInfoList() {
        return mHistorySizeInfoList;
    }
}
