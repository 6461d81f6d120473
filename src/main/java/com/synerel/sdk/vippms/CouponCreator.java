/*
 * Holds the coupon module's manager, controller and flow through a single static instance of the
 * shared creator base class. The static getters read from that instance and the setters install
 * custom replacements, and the create* overrides supply the default objects. Building the default
 * CouponController also registers its local broadcast receiver.
 */
package com.synerel.sdk.vippms;

import com.synerel.sdk.custom.SDKBaseCreator;
import com.synerel.sdk.vippms.control.CouponController;
import com.synerel.sdk.vippms.control.CouponFlow;
import com.synerel.sdk.vippms.control.CouponManager;

public class CouponCreator extends SDKBaseCreator<CouponManager, CouponController, CouponFlow> {
	
	/**
	 * Created when the class loads, so the static accessors always have an instance to read.
	 */
	private static CouponCreator sInstance = new CouponCreator();
	
	public static final CouponController getCouponController() {
		return sInstance.getController();
	}
	
	public static void setCouponController(CouponController controller) {
		sInstance.setCustomController(controller);
	}
	
	public static final CouponManager getCouponManager() {
		return sInstance.getManager();
	}
	
	public static void setCouponManager(CouponManager manager) {
		sInstance.setCustomManager(manager);
	}
	
	public static final CouponFlow getCouponFlow() {
		return sInstance.getFlow();
	}
	
	public static void setCouponFlow(CouponFlow flow) {
		sInstance.setCustomFlow(flow);
	}
	
	@Override
	protected CouponManager createDefaultManager() {
		// Construction runs while holding the CouponCreator class lock, the same lock used by the
		// other two factories.
		synchronized (CouponCreator.class) {
			return new CouponManager();
		}
	}
	
	@Override
	protected CouponController createDefaultController() {
		synchronized (CouponCreator.class) {
			return new CouponController();
		}
	}
	
	@Override
	protected CouponFlow createDefaultFlow() {
		synchronized (CouponCreator.class) {
			return new CouponFlow();
		}
	}
}
