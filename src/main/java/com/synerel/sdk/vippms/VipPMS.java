/*
 * Static facade over the promotion (voucher and gift card) controller. Each method looks up the
 * controller from VipPMSCreator at call time and forwards its arguments unchanged, so a controller
 * replaced through setVipPMSController applies from the next call. All results and callbacks come
 * from that controller.
 */
package com.synerel.sdk.vippms;

import android.content.Context;

import com.synerel.sdk.vippms.control.callback.CheckUsablePMSCallback;
import com.synerel.sdk.vippms.control.callback.SelectPMSCallback;
import com.synerel.sdk.vippms.control.callback.SelectPMSInfo;
import com.synerel.sdk.vippms.control.callback.UsablePMSParam;

/**
 * 促销（代金券、优惠券）
 */
public class VipPMS {

	/**
	 * Static facade only. Every call forwards to the controller that VipPMSCreator currently
	 * holds.
	 */
	private VipPMS() {
	}

	/**
	 * 进入营销管理（需登录）
	 */
	public static void enterPMS(Context context) {
		VipPMSCreator.getVipPMSController().enterPMS(context);
	}

	/**
	 * 选择可用的代金券或优惠券（需登录）
	 */
	public static void enterSelectPMS(Context context, UsablePMSParam pmsParam, SelectPMSCallback selectPMSCallback) {
		// The parameter and callback are passed as given; null handling is left to the controller.
		VipPMSCreator.getVipPMSController().enterSelectPMS(context, pmsParam, selectPMSCallback);
	}

	/**
	 * 检查是否有可用的代金券或者优惠券
	 */
	public static void checkUsablePMS(Context context, UsablePMSParam pmsParam, CheckUsablePMSCallback pmsCallback) {
		VipPMSCreator.getVipPMSController().checkUsablePMS(context, pmsParam, pmsCallback);
	}

	/**
	 * 检查当前代金券或优惠券是否可用
	 */
	public static boolean canUse(double consumeMoney) {
		// The amount is passed through unchanged, and the controller decides how it is checked.
		return VipPMSCreator.getVipPMSController().canUse(consumeMoney);
	}

	/**
	 * 当前使用的促销信息的副本，无有效促销时为null
	 */
	public static SelectPMSInfo getCurrentUsedSelectPMSInfo() {
		return VipPMSCreator.getVipPMSController().getCurrentUsedSelectPMSInfo();
	}

	/**
	 * 取消正在使用的代金券或优惠券，不发送PMS_USE_STATE_CHANGED
	 */
	public static void cancelUseQuietly(Context context) {
		VipPMSCreator.getVipPMSController().cancelUseQuietly(context);
	}

	/**
	 * 取消正在使用的代金券或优惠券
	 */
	public static void cancelUse(Context context) {
		VipPMSCreator.getVipPMSController().cancelUse(context);
	}
}
