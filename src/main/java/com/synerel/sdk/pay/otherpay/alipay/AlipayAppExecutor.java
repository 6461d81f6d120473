/*
 * Adds no behaviour of its own: the constructor passes every argument to AlipaySDKExecutor, so the
 * client check, server request and PayTask call run unchanged.
 */
package com.synerel.sdk.pay.otherpay.alipay;

import android.content.Context;

import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;

/**
 * 支付宝APP内支付（支付方式"33"）：与SDK支付流程相同，订单信息按所选支付方式向服务器获取，
 * 未安装支付宝客户端时交给AliPayFlow处理
 */
public class AlipayAppExecutor extends AlipaySDKExecutor {

	public AlipayAppExecutor(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayParam,
			ExecutePayCallback executePayCallback) {
		super(context, selectModel, executePayParam, executePayCallback);
	}
}
