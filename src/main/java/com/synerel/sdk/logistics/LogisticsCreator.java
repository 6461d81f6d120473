/*
 * Keeps the logistics module's manager, controller and flow in one static SDKBaseCreator instance.
 * Static getters return whatever the base class provides, and the setters pass a host's own object
 * to it. The createDefault methods build the plain SDK classes, and SDKBaseCreator decides when
 * they are called. Because the getters are static, any screen can reach the controller without
 * holding a reference.
 */
package com.synerel.sdk.logistics;

import com.synerel.sdk.custom.SDKBaseCreator;
import com.synerel.sdk.logistics.control.LogisticsController;
import com.synerel.sdk.logistics.control.LogisticsFlow;
import com.synerel.sdk.logistics.control.LogisticsManager;

/**
 * 物流模块的Manager、Controller、Flow，宿主可用set方法替换
 */
public class LogisticsCreator extends SDKBaseCreator<LogisticsManager, LogisticsController, LogisticsFlow> {

    /**
     * Created eagerly when the class loads, so the static accessors never see a null instance.
     */
    private static LogisticsCreator sInstance = new LogisticsCreator();

    public static final LogisticsController getLogisticsController() {
        return sInstance.getController();
    }

    public static void setLogisticsController(LogisticsController controller) {
        sInstance.setCustomController(controller);
    }

    public static final LogisticsManager getLogisticsManager() {
        return sInstance.getManager();
    }

    public static void setLogisticsManager(LogisticsManager manager) {
        sInstance.setCustomManager(manager);
    }

    public static final LogisticsFlow getLogisticsFlow() {
        return sInstance.getFlow();
    }

    public static void setLogisticsFlow(LogisticsFlow flow) {
        sInstance.setCustomFlow(flow);
    }

    @Override
    protected LogisticsManager createDefaultManager() {
        // All three factory methods lock the same class object, so only one default object is
        // constructed at a time.
        synchronized (LogisticsCreator.class) {
            return new LogisticsManager();
        }
    }

    @Override
    protected LogisticsController createDefaultController() {
        synchronized (LogisticsCreator.class) {
            return new LogisticsController();
        }
    }

    @Override
    protected LogisticsFlow createDefaultFlow() {
        synchronized (LogisticsCreator.class) {
            return new LogisticsFlow();
        }
    }
}
