package com.synerel.sdk.vippms.control.callback;

/**
 * 选择代金券、优惠券的回调
 */
public interface SelectPMSCallback {
	/**
	 * 用户选中了代金券或优惠券
	 */
	void onSelected(SelectPMSInfo selectPMSInfo);

	/**
	 * 用户取消选择
	 */
	void onUserCancel();
}
