package com.synerel.sdk.pay.control.flow;

import android.content.Context;

import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;

/**
 * 支付流程控制
 */
public interface IPayFlow {
	/**
	 * 进入选择支付方式界面
	 */
	void enterSelectPayType(Context context);

	/**
	 * 进入微信支付
	 */
	void enterWeiXinPay(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayModel, ExecutePayCallback executePayCallback);

	/**
	 * 进入支付宝支付
	 */
	void enterAlipay(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayModel, ExecutePayCallback executePayCallback);

	/**
	 * 进入银行卡支付
	 */
	void enterBankCardPay(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayModel, ExecutePayCallback executePayCallback);

	/**
	 * 更换银行卡的界面
	 */
	Class getChangeBankActivityClass();
}
