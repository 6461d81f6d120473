/*
 * Static entry point for coupon features. Each method fetches the current CouponController from
 * CouponCreator on every call and delegates to it, so a controller installed with
 * setCouponController applies to all later calls. The methods cover local coupon state (lists,
 * usability, the coupon in use), network requests reported through VipAPICallback, the activation
 * screen flow, and a full reset.
 */
package com.synerel.sdk.vippms;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.vippms.control.callback.ActivateCouponCallback;
import com.synerel.sdk.vippms.control.callback.CheckUsableCouponCallback;
import com.synerel.sdk.vippms.control.callback.UsableCouponParam;
import com.synerel.sdk.vippms.model.CouponItem;

import java.util.List;

/**
 * 优惠券
 * 
 */
public class Coupon {
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private Coupon() {
	}
	
	/**
	 * 获取优惠券列表
	 */
	public static List<CouponItem> getCouponList() {
		return CouponCreator.getCouponController().getCouponList();
	}
	
	/**
	 * 获取可用优惠券列表
	 */
	public static List<CouponItem> getUseableCouponList() {
		return CouponCreator.getCouponController().getUseableCouponList();
	}
	
	/**
	 * 获取不可用优惠券列表
	 */
	public static List<CouponItem> getUselessCouponList() {
		return CouponCreator.getCouponController().getUselessCouponList();
	}
	
	/**
	 * 检测某优惠券是否可用
	 */
	public static boolean canUse(CouponItem coupon, double totalMoney) {
		// The decision is made by the manager that CouponController delegates to.
		return CouponCreator.getCouponController().canUse(coupon, totalMoney);
	}
	
	/**
	 * 使用某张优惠券
	 */
	public static void useCoupon(Context context, CouponItem coupon) {
		// The default controller broadcasts COUPON_USE_STATE_CHANGED only when the manager's
		// useCoupon returns true.
		CouponCreator.getCouponController().useCoupon(context, coupon);
	}
	
	/**
	 * 获取当前正在使用的优惠券
	 */
	public static CouponItem getCurrentUsedCoupon() {
		return CouponCreator.getCouponController().getCurrentUsedCoupon();
	}
	
	/**
	 * 取消使用优惠券
	 */
	public static void cancelUse(Context context) {
		// Like useCoupon, this broadcasts a state change only when the manager reports that
		// something was cancelled.
		CouponCreator.getCouponController().cancelUse(context);
	}
	
	/**
	 * 检查某优惠券是否正被使用
	 */
	public static boolean isUsed(CouponItem coupon) {
		return CouponCreator.getCouponController().isUsed(coupon);
	}
	
	// -------------------------------
	// 基于PMS的可用优惠券检查
	// -------------------------------
	/**
	 * 检查可用优惠券
	 */
	public static void checkUsableCoupon(Context context, UsableCouponParam param, CheckUsableCouponCallback callback) {
		// The default controller picks the old or the new API from
		// VipPMSConfig.useNewUsableCouponAPI and reports true with the list only when it is
		// non-empty; failures and empty lists both give false with null.
		CouponCreator.getCouponController().checkUsableCoupon(context, param, callback);
	}
	// -------------------------------
	// 优惠券列表
	// -------------------------------
	public static void requestCouponList(Context context, VipAPICallback callback) {
		// On success the default controller calls the caller's onSuccess first and then broadcasts
		// COUPON_LIST_REFRESH.
		CouponCreator.getCouponController().requestCouponList(context, callback);
	}
	// -------------------------------
	// 当前用户可用优惠券列表
	// -------------------------------
	
	/**
	 * 可用优惠券（旧接口）
	 * 
	 * <pre>
	 * 新接口见 {@link #requestUsableCouponV2(Context, String, VipAPICallback)}
	 * </pre>
	 * 
	 * @param context
	 * @param supplierId
	 * @param callback
	 */
	public static void requestUsableCoupon(Context context, String supplierId, VipAPICallback callback) {
		CouponCreator.getCouponController().requestUsableCoupon(context, supplierId, callback);
	}
	
	/**
	 * 可用优惠券（新接口）
	 * 
	 * @param context
	 * @param supplierId
	 * @param callback
	 */
	public static void requestUsableCouponV2(Context context, String supplierId, VipAPICallback callback) {
		CouponCreator.getCouponController().requestUsableCouponV2(context, supplierId, callback);
	}
	
	// -------------------------------
	// 激活优惠券
	// -------------------------------
	public static void requestActivateCoupon(Context context, String couponSn, VipAPICallback callback) {
		CouponCreator.getCouponController().requestActivateCoupon(context, couponSn, callback);
	}
	
	/**
	 * 激活优惠券
	 * 
	 * @param context
	 * @param enterActivateCouponCallback
	 */
	public static void enterActivateCoupon(Context context, ActivateCouponCallback enterActivateCouponCallback) {
		// The callback is stored and the activation screen is opened; the callback is answered
		// later, when the controller's dispatchActivateCoupon runs.
		CouponCreator.getCouponController().enterActivateCoupon(context, enterActivateCouponCallback);
	}
	
	/**
	 * 重置所有优惠券数据
	 */
	public static void resetCoupon() {
		// Clears the manager's data and broadcasts COUPON_LIST_REFRESH; the default controller
		// also does this on order creation and on logout.
		CouponCreator.getCouponController().resetCoupon();
	}
}
