/*
 * Default coupon business logic between the Coupon facade and the manager and flow, which are
 * looked up through CouponCreator on each call. Local queries go straight to the manager, and
 * useCoupon and cancelUse broadcast COUPON_USE_STATE_CHANGED only when the manager reports a
 * change. Network requests build parameter objects from the current session's token and secret,
 * plus the supplier and cart warehouse for usable lists, and pass them to the manager. Activation
 * stores the caller's callback and opens the activation screen through the flow;
 * dispatchActivateCoupon later answers and clears it.
 */
package com.synerel.sdk.vippms.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderActionConstants;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.vippms.CouponActionConstants;
import com.synerel.sdk.vippms.CouponCreator;
import com.synerel.sdk.vippms.VipPMSConfig;
import com.synerel.sdk.vippms.VipPMSCreator;
import com.synerel.sdk.vippms.control.callback.ActivateCouponCallback;
import com.synerel.sdk.vippms.control.callback.ActivatedCouponInfo;
import com.synerel.sdk.vippms.control.callback.CheckUsableCouponCallback;
import com.synerel.sdk.vippms.control.callback.UsableCouponParam;
import com.synerel.sdk.vippms.control.callback.UsablePMSParam;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.model.CouponListV2Info;
import com.synerel.sdk.vippms.model.request.GetCouponParam;
import com.synerel.sdk.vippms.model.request.GetUsableCouponParam;
import com.synerel.sdk.vippms.model.request.GetUsableCouponV2Param;
import com.synerel.sdk.vippms.model.request.PostActivateCouponParam;

import java.util.List;

/**
 * 优惠券业务Controller
 */
public class CouponController {
	
	/**
	 * Holds at most one pending activation callback; a second enterActivateCoupon replaces it, so
	 * the earlier caller is never answered.
	 */
	protected ActivateCouponCallback mActivateCouponCallback;
	
	/**
	 * The intent is not inspected; any registered action triggers a reset.
	 */
	protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			resetCoupon();
		}
	};
	
	public CouponController() {
		// 订单提交成功或退出登录时重置优惠券
		LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver, OrderActionConstants.ORDER_CREATE_ACTION, SessionActionConstants.SESSION_LOGOUT);
	}
	
	protected CouponManager getCouponManager() {
		// Looked up on every call, so a manager replaced through CouponCreator is used from then
		// on.
		return CouponCreator.getCouponManager();
	}
	
	protected CouponFlow getCouponFlow() {
		return CouponCreator.getCouponFlow();
	}
	
	public List<CouponItem> getCouponList() {
		return getCouponManager().getCouponList();
	}
	
	public List<CouponItem> getUseableCouponList() {
		return getCouponManager().getUseableCouponList();
	}
	
	public List<CouponItem> getUselessCouponList() {
		return getCouponManager().getUselessCouponList();
	}
	
	public boolean canUse(CouponItem coupon, double totalMoney) {
		return getCouponManager().canUse(coupon, totalMoney);
	}
	
	/**
	 * 使用某张优惠券
	 */
	public void useCoupon(Context failedContext, final CouponItem coupon) {
		// Broadcasts only when the manager's useCoupon returns true.
		if (getCouponManager().useCoupon(coupon)) {
			LocalBroadcasts.sendLocalBroadcast(CouponActionConstants.COUPON_USE_STATE_CHANGED);
		}
	}
	
	/**
	 * 获取当前正在使用的优惠券
	 */
	public CouponItem getCurrentUsedCoupon() {
		return getCouponManager().getCurrentUsedCoupon();
	}
	
	/**
	 * 取消使用优惠券
	 */
	public void cancelUse(Context failedContext) {
		if (getCouponManager().cancelUse()) {
			LocalBroadcasts.sendLocalBroadcast(CouponActionConstants.COUPON_USE_STATE_CHANGED);
		}
	}
	
	/**
	 * 检查某优惠券是否正被使用
	 */
	public boolean isUsed(CouponItem coupon) {
		return getCouponManager().isUsed(coupon);
	}
	
	// -------------------------------
	// 基于PMS的可用优惠券检查
	// -------------------------------
	/**
	 * 检查可用优惠券
	 */
	public void checkUsableCoupon(final Context failedContext, UsableCouponParam pmsInfo, final CheckUsableCouponCallback callback) {
		// pmsInfo is dereferenced in both branches, so it must not be null.
		if (VipPMSConfig.useNewUsableCouponAPI) {
			requestUsableCouponV2(failedContext, pmsInfo.supplierId, new VipAPICallback() {
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					CouponListV2Info couponListV2Info = (CouponListV2Info) response;
					// A non-null response must be a CouponListV2Info; success needs a non-empty
					// usable list, otherwise the caller gets false with null.
					if (couponListV2Info != null && couponListV2Info.usable != null && !couponListV2Info.usable.isEmpty()) {
						callback.callback(true, couponListV2Info.usable);
					} else {
						callback.callback(false, null);
					}
				}
				
				@Override
				public void onFailed(VipAPIStatus failedStatus) {
					super.onFailed(failedStatus);
					// Failures and empty results both map to (false, null), so the caller cannot
					// tell them apart.
					callback.callback(false, null);
				}
			});
		} else {
			requestUsableCoupon(failedContext, pmsInfo.supplierId, new VipAPICallback() {
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					// Any List response is accepted and passed on without checking its element
					// type; a non-list or empty response falls through to false.
					if (response instanceof List<?>) {
						List<?> list = (List<?>) response;
						if (!list.isEmpty()) {
							callback.callback(true, (List<CouponItem>) list);
							return;
						}
					}
					callback.callback(false, null);
				}
				
				@Override
				public void onFailed(VipAPIStatus failedStatus) {
					super.onFailed(failedStatus);
					callback.callback(false, null);
				}
			});
		}
	}
	
	// -------------------------------
	// 优惠券列表
	// -------------------------------
	public void requestCouponList(final Context context, final VipAPICallback callback) {
		final GetCouponParam param = new GetCouponParam();
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		// The wrapper sends results through the protected hooks below, so a subclass can change
		// what happens after the list request.
		getCouponManager().requestCouponList(param, new VipAPICallback() {
			@Override
			public void onSuccess(Object response) {
				onRequestCouponListSuccess(context, param, callback, response);
			}
			
			@Override
			public void onFailed(VipAPIStatus failedStatus) {
				onRequestCouponListFailed(context, param, callback, failedStatus);
			}
		});
	}
	
	protected void onRequestCouponListSuccess(final Context context, final GetCouponParam param, final VipAPICallback callback, Object response) {
		// The caller's onSuccess runs before COUPON_LIST_REFRESH is broadcast.
		callback.onSuccess(response);
		LocalBroadcasts.sendLocalBroadcast(CouponActionConstants.COUPON_LIST_REFRESH);
	}
	
	protected void onRequestCouponListFailed(final Context context, final GetCouponParam param, final VipAPICallback callback, VipAPIStatus failedStatus) {
		callback.onFailed(failedStatus);
	}
	
	// -------------------------------
	// 当前用户可用优惠券列表
	// -------------------------------
	/**
	 * 可用优惠券（旧接口）
	 * 
	 * @param context
	 * @param callback
	 */
	public void requestUsableCoupon(final Context context, String supplierId, final VipAPICallback callback) {
		GetUsableCouponParam param = new GetUsableCouponParam();
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		param.supplierId = supplierId;
		// The warehouse comes from the cart for this context; the V2 request fills in the same
		// fields.
		param.warehouse = CartSupport.getWarehouse(context);
		getCouponManager().requestUsableCoupon(param, callback);
	}
	
	/**
	 * 可用优惠券（新接口）
	 * 
	 * @param context
	 * @param supplierId
	 * @param callback
	 */
	public void requestUsableCouponV2(Context context, String supplierId, VipAPICallback callback) {
		GetUsableCouponV2Param param = new GetUsableCouponV2Param();
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		param.supplierId = supplierId;
		param.warehouse = CartSupport.getWarehouse(context);
		getCouponManager().requestUsableCouponV2(param, callback);
	}
	
	// -------------------------------
	// 激活优惠券
	// -------------------------------
	public void requestActivateCoupon(final Context context, final String couponSn, final VipAPICallback callback) {
		final PostActivateCouponParam param = new PostActivateCouponParam();
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		param.couponSn = couponSn;
		
		// The caller's callback is passed straight through; nothing is broadcast after activation.
		getCouponManager().requestActivateCoupon(param, callback);
	}
	
	/**
	 * 激活优惠券
	 * 
	 * @param context
	 * @param enterActivateCouponCallback
	 */
	public void enterActivateCoupon(Context context, ActivateCouponCallback enterActivateCouponCallback) {
		mActivateCouponCallback = enterActivateCouponCallback;
		getCouponFlow().enterActivateCoupon(context);
	}
	
	public void checkActivatedCouponForCart(final Context context, final String couponSn, final VipAPICallback callback) {
		// Reports onSuccess when no PMS is selected, when the request fails, or on any exception
		// while checking. It reports onFailed(null) only when the list loaded but is empty or
		// lacks couponSn.
		UsablePMSParam usablePMSParam = VipPMSCreator.getVipPMSController().getSelectPMSParam();
		if (usablePMSParam == null) {
			callback.onSuccess(null);
		} else {
			requestUsableCouponV2(context, usablePMSParam.supplierId, new VipAPICallback() {
				@Override
				public void onSuccess(Object response) {
					try {
						CouponListV2Info couponListV2Info = (CouponListV2Info) response;
						if (couponListV2Info == null || couponListV2Info.usable == null || couponListV2Info.usable.isEmpty()) {
							callback.onFailed(null);
						} else {
							for (CouponItem couponItem : couponListV2Info.usable) {
								// E.g. usable holds "A" and "B" and couponSn is "C": no match, so
								// onFailed(null). A null couponSn throws here and lands in the
								// catch, which reports success.
								if (couponSn.equals(couponItem.couponSn)) {
									callback.onSuccess(null);
									return;
								}
							}
							callback.onFailed(null);
						}
					} catch (Exception e) {
						callback.onSuccess(null);
					}
				}
				
				@Override
				public void onFailed(VipAPIStatus failedStatus) {
					callback.onSuccess(null);
				}
			});
		}
	}
	
	/**
	 * 激活优惠券完成回调
	 */
	public void dispatchActivateCoupon(Context context, ActivatedCouponInfo activatedCouponInfo) {
		if (mActivateCouponCallback != null) {
			// A null info means the user cancelled; the callback is cleared either way, so a
			// second dispatch does nothing.
			if (activatedCouponInfo != null) {
				mActivateCouponCallback.onCouponActivated(activatedCouponInfo);
			} else {
				mActivateCouponCallback.onUserCancel();
			}
		}
		mActivateCouponCallback = null;
	}
	
	public void resetCoupon() {
		// Also reached through the broadcast receiver; the refresh broadcast follows the manager
		// reset.
		getCouponManager().resetCoupon();
		
		LocalBroadcasts.sendLocalBroadcast(CouponActionConstants.COUPON_LIST_REFRESH);
	}
}
