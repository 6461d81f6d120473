/*
 * Reports whether the Alipay client is installed by asking the package manager for the client's
 * package info.
 */
package com.synerel.sdk.pay.otherpay.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

import com.synerel.sdk.pay.common.PayUtils;

/**
 * 支付宝工具
 */
public class AlipayUtil {
	// 支付宝客户端包名
	public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

	/**
	 * 检查支付宝客户端状态
	 *
	 * @return PayUtils.CLIENT_STATE_NOT_EXIST：未安装；PayUtils.CLIENT_STATE_EXIST_SUPPORT：已安装
	 */
	public static int checkAliPayClientState(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent; no version
			// is checked, so any installed client is reported as supporting payment.
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, 0);
			return PayUtils.CLIENT_STATE_EXIST_SUPPORT;
		} catch (PackageManager.NameNotFoundException e) {
			return PayUtils.CLIENT_STATE_NOT_EXIST;
		}
	}
}
