/*
 * Default host hook used when the Alipay client is missing: it shows a tip, and AlipaySDKExecutor
 * then reports the payment as failed.
 */
package com.synerel.sdk.pay.control.flow;

import android.content.Context;

import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.pay.R;

/**
 * 支付宝支付流程中需要宿主参与的部分，宿主可通过PayCreator.setAliPayFlow替换
 */
public class AliPayFlow {

	/**
	 * 未安装支付宝客户端时的处理，默认提示“未安装”
	 */
	public void processNoAliClientInstalled(Context context) {
		PaySupport.showTip(context, context.getString(R.string.pay_alipay_client_not_installed_tip));
	}
}
