/*
 * Static entry point that host apps call to drive payment. init registers a PayInterfaceImpl with
 * InternalModuleRegister. Each public pay method first runs checkPayImpl, then passes its
 * arguments unchanged to the registered pay implementation. init must run before any of those
 * methods, or they throw UnsupportedOperationException. The session set here sits in the same
 * register, and PayController reads it whenever it builds a network request.
 */
package com.synerel.sdk.pay;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.control.SelectPayTypeCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;
import com.synerel.sdk.session.SessionInterface;

/**
 * 支付对外暴露适配器
 * 
 */
public class Pay {

	/**
	 * 初始化PayInterface实现，需要在进入支付流程之前调用
	 */
	public static void init() {
		// Registers with no check, so calling init again replaces any pay implementation already
		// set, unlike the guarded setters below.
		InternalModuleRegister.registerPay(new PayInterfaceImpl());

	}

	/**
	 * 设置PayInterface实现，仅在尚未设置时生效
	 */
	private static void setPayInterface(PayInterface paySession) {
		// The first registration wins; later calls are ignored while an implementation is present.
		if (InternalModuleRegister.getPay() == null) {
			InternalModuleRegister.registerPay(paySession);
		}
	}

	/**
	 * 设置SessionInterface实现，建议宿主App实现登录
	 */
	public static void setSessionInterface(SessionInterface sessionInterface) {
		// 避免被覆盖
		if (InternalModuleRegister.getSession() == null) {
			// PayController reads the user token and secret from this session for every request,
			// so it must be set before any network call.
			InternalModuleRegister.registerSession(sessionInterface);
		}
	}

	/**
	 * Every public pay method runs this guard first; it checks only that an implementation is
	 * present, not which one.
	 */
	private static void checkPayImpl() {
		if (InternalModuleRegister.getPay() == null) {
			throw new UnsupportedOperationException("PayInterface not set, please use Pay.init");
		}
	}

	/**
	 * 进入选择支付方式界面
	 * 
	 * @param model
	 *            订单信息实体
	 * @param callback
	 *            选择支付方式回调（成功／失败）
	 */
	public static void enterSelectPayType(Context context, OrderModelForPay model, SelectPayTypeCallback callback) {
		checkPayImpl();
		InternalModuleRegister.getPay().enterSelectPayType(context, model, callback);
	}

	/**
	 * 获取支付列表的View
	 * 
	 * @param fm
	 * @param containerID
	 *            视图将会被添加到的地方的view id
	 * @param model
	 *            支付所依赖的数据实体
	 * @return PayTypeListViewHolder，支付方式列表的view的持有者，可通过holder的getView获得view添加到指定的视图中
	 */
	public static PayTypeListViewHolder generatPayTypeView(FragmentManager fm, int containerID, OrderModelForPay model) {
		checkPayImpl();
		return InternalModuleRegister.getPay().generatePayTypeView(fm, containerID, model);
	}

	/**
	 * 获取上次支付选中的支付方式，应该与generatPayTypeView方法配套使用
	 * 
	 * @return SelectedPayTypeInfo，上次选中的支付方式实体，如果无则为null
	 */
	public static SelectedPayTypeInfo getLastSelectedPayType(Context context) {
		checkPayImpl();
		return InternalModuleRegister.getPay().getLastSelectedPayType(context);
	}

	/**
	 * 执行支付过程
	 * 
	 * @param param
	 *            执行支付所依赖的model
	 * @param callback
	 *            支付结果返回回调（成功／失败）
	 */
	public static void executePay(Context context, ExecutePayModel param, ExecutePayCallback callback) {
		checkPayImpl();
		InternalModuleRegister.getPay().executePay(context, param, callback);
	}
}
