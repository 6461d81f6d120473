/*
 * Keeps one static SDKBaseCreator for the pay module and exposes its manager, controller and flow
 * through static getters and setters. Every caller therefore shares the same lazily built defaults
 * or the objects the host has put in their place. A separate AliPayFlow is also kept here. It is
 * created on first request unless the host has set one before that.
 */
package com.synerel.sdk.custom;

import com.synerel.sdk.pay.control.PayController;
import com.synerel.sdk.pay.control.flow.AliPayFlow;
import com.synerel.sdk.pay.control.flow.IPayFlow;
import com.synerel.sdk.pay.control.flow.PayFlow;
import com.synerel.sdk.pay.manager.PayManager;

/**
 * 默认支付模块创建类
 */
public class PayCreator extends SDKBaseCreator<PayManager, PayController, IPayFlow> {

	/**
	 * Every static accessor delegates to this single instance, whose inherited fields hold the
	 * cached defaults or the host-supplied objects.
	 */
	private static PayCreator sInstance = new PayCreator();

	/**
	 * 支付宝流程中需要宿主处理的部分，未设置时使用默认的AliPayFlow
	 */
	private static AliPayFlow sAliPayFlow;

	@Override
	protected PayManager createDefaultManager() {
		// This runs inside the base class's lock on sInstance, so both that lock and the class
		// lock are held while a default is built.
		synchronized (PayCreator.class) {
			return new PayManager();
		}
	}

	@Override
	protected PayController createDefaultController() {
		synchronized (PayCreator.class) {
			return new PayController();
		}
	}

	@Override
	protected IPayFlow createDefaultFlow() {
		synchronized (PayCreator.class) {
			return new PayFlow();
		}
	}

	public static final PayManager getPayManager() {
		return sInstance.getManager();
	}

	public static void setPayManager(PayManager manager) {
		sInstance.setCustomManager(manager);
	}

	public static final PayController getPayController() {
		return sInstance.getController();
	}

	public static void setPayController(PayController controller) {
		sInstance.setCustomController(controller);
	}

	public static final IPayFlow getPayFlow() {
		return sInstance.getFlow();
	}

	public static void setPayFlow(IPayFlow flow) {
		sInstance.setCustomFlow(flow);
	}

	public static final AliPayFlow getAliPayFlow() {
		synchronized (PayCreator.class) {
			// The flow is built lazily on first use. Because the setter ignores null, this getter
			// never returns null once it has run.
			if (sAliPayFlow == null) {
				sAliPayFlow = new AliPayFlow();
			}
			return sAliPayFlow;
		}
	}

	/**
	 * 设置宿主的AliPayFlow，null被忽略
	 */
	public static void setAliPayFlow(AliPayFlow aliPayFlow) {
		if (aliPayFlow != null) {
			synchronized (PayCreator.class) {
				sAliPayFlow = aliPayFlow;
			}
		}
	}
}
