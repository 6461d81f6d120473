/*
 * Holds one static creator that supplies the gift-card manager, controller and flow through
 * SDKBaseCreator. The static getters read from that single instance. The setters hand it
 * replacement objects through setCustomManager, setCustomController and setCustomFlow. The
 * createDefault overrides build the built-in objects, each inside a lock on the class.
 */
package com.synerel.sdk.vippms;

import com.synerel.sdk.custom.SDKBaseCreator;
import com.synerel.sdk.vippms.control.GiftCardController;
import com.synerel.sdk.vippms.control.GiftCardFlow;
import com.synerel.sdk.vippms.control.GiftCardManager;
import com.synerel.sdk.vippms.control.IGiftCardFlow;

/**
 * 优惠券（礼品卡）的创建类
 */
public class GiftCardCreator extends SDKBaseCreator<GiftCardManager, GiftCardController, IGiftCardFlow> {

	/**
	 * Created when the class loads, so every static accessor shares this one instance.
	 */
	private static GiftCardCreator sInstance = new GiftCardCreator();

	public static final GiftCardController getGiftCardController() {
		return sInstance.getController();
	}

	public static void setGiftCardController(GiftCardController controller) {
		sInstance.setCustomController(controller);
	}

	public static final GiftCardManager getGiftCardManager() {
		return sInstance.getManager();
	}

	public static void setGiftCardManager(GiftCardManager manager) {
		sInstance.setCustomManager(manager);
	}

	public static final IGiftCardFlow getGiftCardFlow() {
		return sInstance.getFlow();
	}

	public static void setGiftCardFlow(IGiftCardFlow flow) {
		sInstance.setCustomFlow(flow);
	}

	@Override
	protected GiftCardManager createDefaultManager() {
		synchronized (GiftCardCreator.class) {
			return new GiftCardManager();
		}
	}

	@Override
	protected GiftCardController createDefaultController() {
		synchronized (GiftCardCreator.class) {
			// Constructing a controller registers its local broadcast receiver.
			return new GiftCardController();
		}
	}

	@Override
	protected IGiftCardFlow createDefaultFlow() {
		synchronized (GiftCardCreator.class) {
			return new GiftCardFlow();
		}
	}
}
