/*
 * Static access point for the manager, controller and flow of the other-platform session module.
 * One private instance of this SDKBaseCreator subclass backs every static getter and setter. It
 * supplies the default objects through the three createDefault overrides, and hosts substitute
 * their own through the setters. Getting and storing the objects is left to the inherited
 * getManager, getController, getFlow and setCustom methods.
 */
package com.synerel.sdk.custom;

import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.otherplatform.control.flow.IOtherSessionFlow;
import com.synerel.sdk.session.otherplatform.control.flow.OtherSessionFlow;
import com.synerel.sdk.session.otherplatform.manager.OtherSessionManager;

public class OtherSessionCreator extends SDKBaseCreator<OtherSessionManager, OtherSessionController, IOtherSessionFlow> {

    /**
     * Created eagerly during class initialization and never replaced, so every static call uses
     * the same instance.
     */
    private static OtherSessionCreator sInstance = new OtherSessionCreator();

    @Override
    protected OtherSessionManager createDefaultManager() {
        // Default-object hook for SDKBaseCreator. Each call constructs a fresh
        // OtherSessionManager.
        return new OtherSessionManager();
    }

    @Override
    protected OtherSessionController createDefaultController() {
        return new OtherSessionController();
    }

    @Override
    protected IOtherSessionFlow createDefaultFlow() {
        return new OtherSessionFlow();
    }

    /**
     * get sessionManager
     */
    public static final OtherSessionManager getOtherSessionManager() {
        // Delegates to the inherited getter on the shared instance.
        return sInstance.getManager();
    }

    /**
     * set sessionManager
     */
    public static final void setOtherSessionManager(OtherSessionManager customSessionManager) {
        // Hands the host object to the inherited setter; this class does no null check.
        sInstance.setCustomManager(customSessionManager);
    }

    /**
     * get sessionController
     */
    public static final OtherSessionController getOtherSessionController() {
        return sInstance.getController();
    }

    /**
     * set sessionController
     */
    public static final void setOtherSessionController(OtherSessionController customSessionController) {
        sInstance.setCustomController(customSessionController);
    }

    /**
     * get sessionFlow
     */
    public static final IOtherSessionFlow getOtherSessionFlow() {
        return sInstance.getFlow();
    }

    /**
     * set sessionFlow
     */
    public static void setOtherSessionFlow(IOtherSessionFlow customSessionFlow) {
        // Unlike the other accessors this one is not final, but it delegates to the inherited
        // setter in the same way.
        sInstance.setCustomFlow(customSessionFlow);
    }

}
