/*
 * Static access point for the session module's manager, controller and flow. It mirrors
 * OtherSessionCreator: one eagerly created instance backs static getters and setters that delegate
 * to SDKBaseCreator. The createDefault overrides supply new default objects. Each of these
 * overrides constructs its object while holding the SessionCreator class monitor.
 */
package com.synerel.sdk.custom;

import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.control.flow.SessionFlow;
import com.synerel.sdk.session.manager.SessionManager;

/**
 * 默认SessionManager创建类
 */
public class SessionCreator extends SDKBaseCreator<SessionManager, SessionController, SessionFlow> {
    /**
     * Built during class initialization and never reassigned, so all static calls share it.
     */
    private static SessionCreator sInstance = new SessionCreator();

    @Override
    protected SessionFlow createDefaultFlow() {
        // Holding the class monitor means this construction and the other two below never run at
        // the same time. The lock is released when the method returns.
        synchronized (SessionCreator.class) {
            return new SessionFlow();
        }
    }

    @Override
    protected SessionManager createDefaultManager() {
        synchronized (SessionCreator.class) {
            return new SessionManager();
        }
    }

    @Override
    protected SessionController createDefaultController() {
        synchronized (SessionCreator.class) {
            return new SessionController();
        }
    }

    /**
     * get sessionManager
     */
    public static final SessionManager getSessionManager() {
        // Delegates to the inherited getter of the shared instance.
        return sInstance.getManager();
    }

    /**
     * get sessionController
     */
    public static final SessionController getSessionController() {
        return sInstance.getController();
    }

    /**
     * get sessionFlow
     */
    public static final SessionFlow getSessionFlow() {
        return sInstance.getFlow();
    }

    /**
     * set sessionFlow
     */
    public static void setSessionFlow(SessionFlow customSessionFlow) {
        // Passes the host's flow to the inherited setter, which handles storing it; no null check
        // happens here.
        sInstance.setCustomFlow(customSessionFlow);
    }

    /**
     * set sessionManager
     */
    public static void setSessionManager(SessionManager customSessionManager) {
        sInstance.setCustomManager(customSessionManager);
    }

    /**
     * set sessionController
     */
    public static void setSessionController(SessionController customSessionController) {
        sInstance.setCustomController(customSessionController);
    }

}
