/*
 * Holds one static creator that supplies the promotion controller and flow through SDKBaseCreator,
 * with Object as the type of the unused manager. The static getters read from that instance, and
 * the setters pass replacements to setCustomController and setCustomFlow.
 */
package com.synerel.sdk.vippms;

import com.synerel.sdk.custom.SDKBaseCreator;
import com.synerel.sdk.vippms.control.IVipPMSFlow;
import com.synerel.sdk.vippms.control.VipPMSController;
import com.synerel.sdk.vippms.control.VipPMSFlow;

/**
 * 促销管理的创建类。促销管理没有自己的网络请求，manager位置不用
 */
public class VipPMSCreator extends SDKBaseCreator<Object, VipPMSController, IVipPMSFlow> {

	private static VipPMSCreator sInstance = new VipPMSCreator();

	public static final VipPMSController getVipPMSController() {
		return sInstance.getController();
	}

	public static void setVipPMSController(VipPMSController controller) {
		sInstance.setCustomController(controller);
	}

	public static final IVipPMSFlow getVipPMSFlow() {
		return sInstance.getFlow();
	}

	public static void setVipPMSFlow(IVipPMSFlow flow) {
		sInstance.setCustomFlow(flow);
	}

	@Override
	protected Object createDefaultManager() {
		// No manager is built, and this class offers no getter or setter for one.
		return null;
	}

	@Override
	protected VipPMSController createDefaultController() {
		synchronized (VipPMSCreator.class) {
			// Constructing a controller registers its local broadcast receiver.
			return new VipPMSController();
		}
	}

	@Override
	protected IVipPMSFlow createDefaultFlow() {
		synchronized (VipPMSCreator.class) {
			return new VipPMSFlow();
		}
	}
}
