/*
 * Coordinates the choice of one promotion, either a coupon or a gift card, for an order, and
 * remembers which one is chosen. A selection starts in enterSelectPMS, which, after login, stores
 * the caller's parameters and callback and opens the selection flow. A later call to one of the
 * dispatchChoosePMS methods or to dispatchChoosePMSUserCanceled reports to that stored callback
 * and then drops it. The type in mSelectPMSInfo decides which of mCouponItem or mGiftCardInfo
 * counts, and canUse and both isCurrentUsed checks read it first. Cancelling resets the matching
 * controller and clears all three; a logout broadcast triggers that cancel.
 */
package com.synerel.sdk.vippms.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ObjectUtils;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.vippms.CouponActionConstants;
import com.synerel.sdk.vippms.CouponCreator;
import com.synerel.sdk.vippms.GiftCardActionConstants;
import com.synerel.sdk.vippms.GiftCardCreator;
import com.synerel.sdk.vippms.VipPMSActionConstants;
import com.synerel.sdk.vippms.VipPMSCreator;
import com.synerel.sdk.vippms.control.callback.CheckUsableCouponCallback;
import com.synerel.sdk.vippms.control.callback.CheckUsablePMSCallback;
import com.synerel.sdk.vippms.control.callback.SelectPMSCallback;
import com.synerel.sdk.vippms.control.callback.SelectPMSInfo;
import com.synerel.sdk.vippms.control.callback.UsableCouponParam;
import com.synerel.sdk.vippms.control.callback.UsablePMSParam;
import com.synerel.sdk.vippms.control.callback.VipPMSType;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.model.GiftCardInfo;

import java.util.List;

public class VipPMSController {
    /**
     * 选中促销的信息
     */
    protected SelectPMSInfo mSelectPMSInfo = new SelectPMSInfo();

    /**
     * 当前使用的代金券
     */
    protected CouponItem mCouponItem;

    /**
     * 当前使用的优惠券
     */
    protected GiftCardInfo mGiftCardInfo;

    /**
     * 当前选择参数
     */
    protected UsablePMSParam mUsablePMSParam;

    /**
     * 选择回调接口
     */
    protected SelectPMSCallback mSelectPMSCallback;

    /**
     * Listens for coupon and gift card state changes and for logout; only logout leads to any
     * action, as the receiver below shows.
     */
    public VipPMSController() {
        LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver, CouponActionConstants.COUPON_USE_STATE_CHANGED,
                GiftCardActionConstants.GIFTCARD_STATE_CHANGED,
                SessionActionConstants.SESSION_LOGOUT);
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //                                 进入营销管理
    //--------------------------------------------------------------------------------------------------

    /**
     * 进入营销管理，统一会Session登录，自动处理登录状态
     *
     * @param context 上下文
     */
    public void enterPMS(final Context context) {
        // The flow opens only if the session reports a logged-in user when this callback runs;
        // otherwise nothing happens and no error is reported.
        InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                if (InternalModuleRegister.getSession().isLogin()) {
                    VipPMSCreator.getVipPMSFlow().enterPMS(context);
                }
            }
        });
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //                                 选择使用促销
    //--------------------------------------------------------------------------------------------------

    /**
     * 选择可用的代金券或优惠券
     *
     * @param context       上下文
     * @param pmsParam      消费限制参数
     * @param selectPMSCallback 选择促销的回调接口
     */
    public void enterSelectPMS(final Context context, final UsablePMSParam pmsParam, final SelectPMSCallback selectPMSCallback) {
        InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                // Parameters and callback are stored only after the login check passes, replacing
                // any left from an earlier selection that was never dispatched.
                if (InternalModuleRegister.getSession().isLogin()) {
                    // 请求参数
                    mUsablePMSParam = pmsParam;
                    mSelectPMSCallback = selectPMSCallback;
                    // 进入选择代金券与优惠券页面
                    VipPMSCreator.getVipPMSFlow().enterSelectPMS(context);
                }
            }
        });
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //                                 检查可用代金券与优惠券
    //--------------------------------------------------------------------------------------------------

    /**
     * 检查是否有可用的代金券或者优惠券
     *
     * @param context     上下文
     * @param pmsParam    消费限制参数
     * @param pmsCallback 是否有可用代金券的回调接口
     */
    public void checkUsablePMS(final Context context, final UsablePMSParam pmsParam, final CheckUsablePMSCallback pmsCallback) {
        // 先检查代金券
        CouponCreator.getCouponController().checkUsableCoupon(context, new UsableCouponParam(pmsParam), new CheckUsableCouponCallback() {
            @Override
            public void callback(boolean hasUsable, List<CouponItem> usableList) {
                // Coupons are checked first and end the check early: with any usable coupon the
                // gift card is never fetched and the third argument is null; otherwise the gift
                // card check runs with a null coupon list.
                if (hasUsable) {
                    // 当前有可用代金券
                    pmsCallback.callback(true, usableList, null);
                } else {
                    // 检查优惠券
                    checkUsableGiftCard(context, pmsParam, null, pmsCallback);
                }
            }
        });
    }

    /**
     * 检查用户优惠券
     */
    protected void checkUsableGiftCard(Context context, final UsablePMSParam pmsParam, final List<CouponItem> couponItemList, final CheckUsablePMSCallback pmsCallback) {
        // getGiftCard may answer from its cache or through a request; either way, usability is
        // then read from the controller rather than from data.
        GiftCardCreator.getGiftCardController().getGiftCard(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                if (GiftCardCreator.getGiftCardController().isGiftCardUsable()) {
                    // Gift card data is passed on only when the controller reports it usable; an
                    // unusable card and a failed fetch both report false with null.
                    pmsCallback.callback(true, couponItemList, data);
                } else {
                    pmsCallback.callback(false, couponItemList, null);
                }
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                pmsCallback.callback(false, couponItemList, null);
            }
        });
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //                                 检查当前使用的代金券或者优惠券
    //--------------------------------------------------------------------------------------------------

    /**
     * 检查当前代金券或优惠券是否可用
     *
     * @param consumeMoney 消费金额
     * @return true可用，false不可用
     */
    public boolean canUse(double consumeMoney) {
        // Only the chosen type is checked: Coupon tests the stored mCouponItem, GiftCard asks the
        // gift card controller, and any other type is never usable.
        switch (mSelectPMSInfo.getType()) {

            case Coupon:
                return CouponCreator.getCouponController().canUse(mCouponItem, consumeMoney);
            case GiftCard:
                return GiftCardCreator.getGiftCardController().canUse(consumeMoney);
            default:
                return false;
        }
    }

    /**
     * 获取当前使用的促销信息的副本
     *
     * @return SelectPMSInfo，无有效促销时为null
     */
    public SelectPMSInfo getCurrentUsedSelectPMSInfo() {
        // Returns the result of copyOf rather than the held object; null when the held selection
        // is not valid.
        if (mSelectPMSInfo.isValid()) {
            return mSelectPMSInfo.copyOf();
        }
        return null;
    }


    /**
     * 取消正在使用的代金券或优惠券，不发送广播
     *
     * @param context 上下文
     */
    public void cancelUseQuietly(Context context) {
        // 重置代金券或者优惠券
        VipPMSType old = mSelectPMSInfo.getType();
        // Only the controller for the current type is told to cancel. The gift card controller's
        // cancelUse still sends GIFTCARD_STATE_CHANGED when a card was in use, so "quietly" here
        // only means that no PMS_USE_STATE_CHANGED is sent.
        switch (old) {
            case Coupon:
                CouponCreator.getCouponController().cancelUse(context);
                break;
            case GiftCard:
                GiftCardCreator.getGiftCardController().cancelUse(context);
                break;
            default:
                break;
        }
        // 清理缓存
        mCouponItem = null;
        mGiftCardInfo = null;
        // All three fields are cleared whatever the type, so no stale item carries into the next
        // selection.
        mSelectPMSInfo.clear();
    }

    /**
     * 取消正在使用的代金券或优惠券
     *
     * @param context 上下文
     */
    public void cancelUse(Context context) {
        // The type is read before cancelUseQuietly clears the selection, because it is what
        // decides whether the broadcast below is sent.
        VipPMSType old = mSelectPMSInfo.getType();
        // 重置代金券或者优惠券
        cancelUseQuietly(context);
        // 如果有本来要处理的促销才发广播
        if (old != null && old != VipPMSType.None) {
            // 发广播
            LocalBroadcasts.sendLocalBroadcast(VipPMSActionConstants.PMS_USE_STATE_CHANGED);
        }
    }

    /**
     * 检查指定的代金券是否已经被使用
     *
     * @param coupon 代金券对象
     * @return true已使用，false未使用
     */
    @SuppressWarnings("unused")
    public boolean isCurrentUsed(CouponItem coupon) {
        // The type must also be Coupon, so a leftover coupon item kept under a gift card selection
        // never counts as used.
        return mSelectPMSInfo.getType() == VipPMSType.Coupon && mCouponItem != null && ObjectUtils.equals(mCouponItem, coupon);
    }

    /**
     * 检查指定的优惠券是否已经被使用
     *
     * @param giftCardInfo 优惠券对象
     * @return true已使用，false未使用
     */
    public boolean isCurrentUsed(GiftCardInfo giftCardInfo) {
        return mSelectPMSInfo.getType() == VipPMSType.GiftCard && mGiftCardInfo != null && ObjectUtils.equals(mGiftCardInfo, giftCardInfo);
    }

    /**
     * 返回选择参数
     */
    @SuppressWarnings("unused")
    public UsablePMSParam getSelectPMSParam() {
        return mUsablePMSParam;
    }

    /**
     * 处理代金券的选择
     *
     * @param context    上下文
     * @param couponItem 选中的代金券
     */
    public void dispatchChoosePMS(Context context, CouponItem couponItem) {
        if (couponItem != null) {
            // A non-null coupon replaces any earlier choice, including a gift card. favourableId
            // is cleared, and mGiftCardInfo is left in place but ignored because the type is now
            // Coupon.
            mCouponItem = couponItem;
            mSelectPMSInfo.setType(VipPMSType.Coupon);
            mSelectPMSInfo.couponType = couponItem.pmsCouponType;
            mSelectPMSInfo.favourableId = null;
            mSelectPMSInfo.brandCoupon = couponItem.couponSn;
            if (mSelectPMSCallback != null) {
                // The callback receives the live mSelectPMSInfo rather than a copy, and it runs
                // before the broadcast is sent.
                mSelectPMSCallback.onSelected(mSelectPMSInfo);
            }

            // 发送促销使用状态变化通知
            LocalBroadcasts.sendLocalBroadcast(VipPMSActionConstants.PMS_USE_STATE_CHANGED);
        } else {
            // 取消使用
            if (mSelectPMSInfo.getType() == VipPMSType.Coupon) {
                // A null choice cancels only when a coupon is the current selection, so declining
                // a coupon leaves a chosen gift card in place.
                cancelUse(context);
            }
        }

        // 处理完毕，清理缓存信息
        mUsablePMSParam = null;
        // The pending parameters and callback are dropped on every path, so each enterSelectPMS
        // call gets at most one report from a dispatch method.
        mSelectPMSCallback = null;
    }

    /**
     * 处理优惠券的选择
     *
     * @param context      上下文
     * @param giftCardInfo 选中的优惠券
     */
    public void dispatchChoosePMS(Context context, GiftCardInfo giftCardInfo) {
        if (giftCardInfo != null) {
            // Mirrors the coupon case: the card's type and fid fill the selection, brandCoupon is
            // cleared, and a stored mCouponItem stays but is ignored.
            mGiftCardInfo = giftCardInfo;
            mSelectPMSInfo.setType(VipPMSType.GiftCard);
            mSelectPMSInfo.couponType = giftCardInfo.type;
            mSelectPMSInfo.favourableId = giftCardInfo.fid;
            mSelectPMSInfo.brandCoupon = null;
            if (mSelectPMSCallback != null) {
                mSelectPMSCallback.onSelected(mSelectPMSInfo);
            }

            // 发送促销使用状态变化通知
            LocalBroadcasts.sendLocalBroadcast(VipPMSActionConstants.PMS_USE_STATE_CHANGED);
        } else {
            // 取消使用
            if (mSelectPMSInfo.getType() == VipPMSType.GiftCard) {
                // A null choice cancels only a gift card selection; a chosen coupon stays.
                cancelUse(context);
            }
        }

        // 处理完毕，清理数据
        mUsablePMSParam = null;
        mSelectPMSCallback = null;
    }

    /**
     * 用户取消选择
     */
    public void dispatchChoosePMSUserCanceled() {
        // A user cancel leaves the current selection unchanged and only releases the pending
        // parameters and callback.
        if (mSelectPMSCallback != null) {
            mSelectPMSCallback.onUserCancel();
        }
        mUsablePMSParam = null;
        mSelectPMSCallback = null;
    }


    /**
     * 代金券、优惠券使用状态变更及退出登录广播
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logout has an effect: it cancels the selection and broadcasts if one existed.
            // The two state-change actions are received but ignored.
            final String action = intent.getAction();
            if (CouponActionConstants.COUPON_USE_STATE_CHANGED.equals(action)) {
                // 代金券使用状态变化，不处理
            } else if (GiftCardActionConstants.GIFTCARD_STATE_CHANGED.equals(action)) {
                // 优惠券使用状态变化，不处理
            } else if (SessionActionConstants.SESSION_LOGOUT.equals(action)) {
                // 退出登录成功
                cancelUse(context);
            }
        }
    };
}
