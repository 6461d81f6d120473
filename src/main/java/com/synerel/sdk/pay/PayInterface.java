package com.synerel.sdk.pay;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.control.SelectPayTypeCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;

/**
 * 支付模块对外接口，由Pay.init注册到InternalModuleRegister
 */
public interface PayInterface {

	/**
	 * 进入选择支付方式界面
	 */
	void enterSelectPayType(Context context, OrderModelForPay model, SelectPayTypeCallback callback);

	/**
	 * 获取上次选中的支付方式，无则为null
	 */
	SelectedPayTypeInfo getLastSelectedPayType(Context context);

	/**
	 * 生成支付方式列表，添加到containerID指定的容器中
	 */
	PayTypeListViewHolder generatePayTypeView(FragmentManager fm, int containerID, OrderModelForPay model);

	/**
	 * 执行支付过程
	 */
	void executePay(Context context, ExecutePayModel param, ExecutePayCallback callback);
}
