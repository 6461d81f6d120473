/*
 * A static facade that forwards tips and progress show/hide to one shared DefaultModuleSupport, so
 * pay-module callers need no instance of their own.
 */
package com.synerel.sdk.custom;

import android.content.Context;

/**
 * 支付模块和SDK宿主之间的交互（提示、进度），转给宿主的SDKSupport
 */
public class PaySupport {

	private static final DefaultModuleSupport sPaySupport = new DefaultModuleSupport();

	public static void showTip(Context context, String info) {
		sPaySupport.showTip(context, info);
	}

	public static void showProgress(Context context) {
		sPaySupport.showProgress(context);
	}

	public static void hideProgress(Context context) {
		sPaySupport.hideProgress(context);
	}
}
