/*
 * Static access point for the return-goods manager, controller and flow, backed by one
 * SDKBaseCreator instance. The set methods install replacements supplied by the host, and the
 * create methods build the defaults used otherwise.
 */
package com.synerel.sdk.returngoods;

import com.synerel.sdk.custom.SDKBaseCreator;
import com.synerel.sdk.returngoods.control.ReturnController;
import com.synerel.sdk.returngoods.control.ReturnFlow;
import com.synerel.sdk.returngoods.control.ReturnManager;

/**
 * 退货模块的Manager、Controller、Flow，宿主可用set方法替换
 */
public class ReturnCreator extends SDKBaseCreator<ReturnManager, ReturnController, ReturnFlow> {

    /**
     * A single shared instance is created when the class loads, and every static getter and setter
     * goes through it.
     */
    private static ReturnCreator sInstance = new ReturnCreator();

    public static final ReturnController getReturnController() {
        return sInstance.getController();
    }

    public static void setReturnController(ReturnController controller) {
        sInstance.setCustomController(controller);
    }

    public static final ReturnManager getReturnManager() {
        return sInstance.getManager();
    }

    public static void setReturnManager(ReturnManager manager) {
        sInstance.setCustomManager(manager);
    }

    public static final ReturnFlow getReturnFlow() {
        return sInstance.getFlow();
    }

    public static void setReturnFlow(ReturnFlow flow) {
        sInstance.setCustomFlow(flow);
    }

    @Override
    protected ReturnManager createDefaultManager() {
        // Each default factory builds its object while holding the ReturnCreator class lock.
        synchronized (ReturnCreator.class) {
            return new ReturnManager();
        }
    }

    @Override
    protected ReturnController createDefaultController() {
        synchronized (ReturnCreator.class) {
            return new ReturnController();
        }
    }

    @Override
    protected ReturnFlow createDefaultFlow() {
        synchronized (ReturnCreator.class) {
            return new ReturnFlow();
        }
    }
}
