/*
 * Gives the address module one static access point for its manager, controller and flow. Each
 * getter delegates to the single instance held in sInstance, and each setter hands a host
 * replacement to the matching setCustom method of SDKBaseCreator. The createDefault overrides
 * build the stock AddressManager, AddressController and AddressFlow, each inside a block
 * synchronized on this class.
 */
package com.synerel.sdk.address;

import com.synerel.sdk.address.control.AddressController;
import com.synerel.sdk.address.control.AddressFlow;
import com.synerel.sdk.address.control.AddressManager;
import com.synerel.sdk.custom.SDKBaseCreator;

/**
 * 地址模块的Manager、Controller、Flow创建类
 */
public class AddressCreator extends SDKBaseCreator<AddressManager, AddressController, AddressFlow> {

    /**
     * Created eagerly when the class loads, so every static accessor has an instance to delegate
     * to.
     */
    private static AddressCreator sInstance = new AddressCreator();

    public static final AddressController getAddressController() {
        return sInstance.getController();
    }

    public static void setAddressController(AddressController controller) {
        sInstance.setCustomController(controller);
    }

    public static final AddressManager getAddressManager() {
        return sInstance.getManager();
    }

    public static void setAddressManager(AddressManager manager) {
        sInstance.setCustomManager(manager);
    }

    public static final AddressFlow getAddressFlow() {
        return sInstance.getFlow();
    }

    public static void setAddressFlow(AddressFlow flow) {
        sInstance.setCustomFlow(flow);
    }

    @Override
    protected AddressManager createDefaultManager() {
        // The lock is on the AddressCreator class object and covers only the construction.
        synchronized (AddressCreator.class) {
            return new AddressManager();
        }
    }

    @Override
    protected AddressController createDefaultController() {
        synchronized (AddressCreator.class) {
            // Constructing a controller registers its local broadcast receiver.
            return new AddressController();
        }
    }

    @Override
    protected AddressFlow createDefaultFlow() {
        synchronized (AddressCreator.class) {
            return new AddressFlow();
        }
    }
}
