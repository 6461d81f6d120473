/*
 * Gives access to the gift card manager returned by GiftCardCreator and adds local broadcasts
 * around its state changes. Use and cancel calls send GIFTCARD_STATE_CHANGED only when the manager
 * reports a change. A fetched or reset card sends GIFTCARD_REFRESH. getGiftCard answers from the
 * manager's cached info when it has one; otherwise it requests the card with the session user's
 * token and secret. Each instance registers at construction a receiver that resets the card on
 * order creation or logout.
 */
package com.synerel.sdk.vippms.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderActionConstants;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.vippms.GiftCardActionConstants;
import com.synerel.sdk.vippms.GiftCardCreator;
import com.synerel.sdk.vippms.model.GiftCardInfo;
import com.synerel.sdk.vippms.model.request.GetGiftCardParam;

/**
 * 优惠券控制器
 */
public class GiftCardController {
    /**
     * 获取当前优惠券管理对象
     */
    protected final GiftCardManager getGiftCardManager() {
        // Looked up on every call rather than stored, so each method works on whatever manager
        // GiftCardCreator returns at that moment.
        return GiftCardCreator.getGiftCardManager();
    }

    /**
     * 广播接收，用于接收订单创建，退出登录等事件，用于清空优惠券
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action leads to the same reset; the intent's action is not
            // inspected.
            resetGiftCard();
        }
    };

    /**
     * Each constructed instance registers its own receiver for these two actions.
     */
    public GiftCardController() {
        // 注册订单创建，退出登录等广播
        LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver, OrderActionConstants.ORDER_CREATE_ACTION,
                SessionActionConstants.SESSION_LOGOUT);
    }

    /**
     * 获取用户优惠券
     *
     * @return 优惠券信息
     */
    public GiftCardInfo getGiftCardInfo() {
        return getGiftCardManager().getGiftCardInfo();
    }

    /**
     * 当前优惠券是否可用
     *
     * @return true可以使用，false不可使用
     */
    public boolean isGiftCardUsable() {
        return getGiftCardManager().isGiftCardUsable();
    }

    /**
     * 检查优惠券是否可用
     *
     * @param consumeMoney 消费金额
     * @return true可用，false不可用
     */
    public boolean canUse(double consumeMoney) {
        return getGiftCardManager().canUse(consumeMoney);
    }

    /**
     * 使用优惠券
     *
     * @param context 上下文
     */
    public void useGiftCard(Context context) {
        // The broadcast is sent only when the manager reports that the use changed something; the
        // context parameter is not used.
        if (getGiftCardManager().useGiftCard()) {
            LocalBroadcasts.sendLocalBroadcast(GiftCardActionConstants.GIFTCARD_STATE_CHANGED);
        }
    }

    /**
     * 获取当前使用的优惠券
     *
     * @return 当前使用的优惠券对象
     */
    public GiftCardInfo getCurrentUsedGiftCard() {
        return getGiftCardManager().getCurrentUsedGiftCard();
    }

    /**
     * 取消优惠券使用
     */
    public void cancelUse(Context context) {
        // As with use, GIFTCARD_STATE_CHANGED is sent only when the manager reports that a card
        // was in use and is now cancelled.
        if (getGiftCardManager().cancelUse()) {
            LocalBroadcasts.sendLocalBroadcast(GiftCardActionConstants.GIFTCARD_STATE_CHANGED);
        }
    }

    /**
     * 判断优惠券是否被使用
     *
     * @return true已使用，false未使用
     */
    public boolean isUsed() {
        return getGiftCardManager().isUsed();
    }

    /**
     * 异步获取用户优惠券
     *
     * @param context      上下文
     * @param apiCallback 异步回调
     */
    public void getGiftCard(final Context context, final VipAPICallback apiCallback) {
        // A non-null cached info is delivered at once, so onSuccess runs before this method
        // returns and GIFTCARD_REFRESH is not sent; only a null cache leads to a network request.
        if (getGiftCardInfo() != null) {
            // 优惠券已有缓存则使用
            apiCallback.onSuccess(getGiftCardInfo());
        } else {
            // 否则重新请求优惠券
            requestGiftCard(context, apiCallback);
        }
    }

    /**
     * 异步请求用户优惠券
     *
     * @param context      上下文
     * @param apiCallback 异步回调
     */
    public void requestGiftCard(final Context context, final VipAPICallback apiCallback) {
        final GetGiftCardParam param = new GetGiftCardParam();
        // Token and secret come from the session's current user entity and are read when the
        // request is built.
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();

        // The inner callback routes the outcome through the protected handlers below before it
        // reaches apiCallback, so subclasses can step in.
        getGiftCardManager().requestGiftCard(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                onRequestGiftCardSuccess(context, param, apiCallback, data);
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                onRequestGiftCardFailed(context, param, apiCallback, apiStatus);
            }
        });
    }

    /**
     * 优惠券请求成功
     *
     * @param context     上下文
     * @param param       请求参数
     * @param apiCallback 回调接口
     * @param data        返回数据
     */
    protected void onRequestGiftCardSuccess(Context context, GetGiftCardParam param, VipAPICallback apiCallback, Object data) {
        // The caller is notified first, then the refresh broadcast is sent, so listeners run after
        // the caller's callback.
        apiCallback.onSuccess(data);

        // 发广播
        LocalBroadcasts.sendLocalBroadcast(GiftCardActionConstants.GIFTCARD_REFRESH);
    }

    /**
     * 优惠券请求失败
     *
     * @param context     上下文
     * @param param       请求参数
     * @param apiCallback 回调接口
     * @param apiStatus   错误状态
     */
    protected void onRequestGiftCardFailed(Context context, GetGiftCardParam param, VipAPICallback apiCallback, VipAPIStatus apiStatus) {
        apiCallback.onFailed(apiStatus);
    }

    /**
     * 重置优惠券
     */
    public void resetGiftCard() {
        // GIFTCARD_REFRESH is sent after every reset, whether or not a card was cached.
        getGiftCardManager().resetGiftCard();
        LocalBroadcasts.sendLocalBroadcast(GiftCardActionConstants.GIFTCARD_REFRESH);
    }
}
