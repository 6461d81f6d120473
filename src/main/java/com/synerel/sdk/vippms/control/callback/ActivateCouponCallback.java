package com.synerel.sdk.vippms.control.callback;

/**
 * 激活券 回调
 */
public interface ActivateCouponCallback {
	/** 若用户没有成功激活任何券，则回调 */
	void onUserCancel();

	/** 激活券成功 */
	void onCouponActivated(ActivatedCouponInfo activatedCouponInfo);
}
