/*
 * Lazily holds one manager, one controller and one flow per subclass instance. Each is built by
 * the subclass's createDefault methods or replaced through the setCustom methods.
 */
package com.synerel.sdk.custom;

/**
 * 模块对象创建基类：每个模块的Manager、Controller、Flow各一个。
 * 宿主设置了自定义实现时返回自定义的，否则返回默认实现；默认实现第一次取时创建并缓存，
 * 之后一直返回同一个对象（Controller持有回调、注册了广播，不能重复创建）。
 * 设置null时忽略。
 */
public abstract class SDKBaseCreator<M, C, F> {

    /**
     * These fields are volatile so the unlocked first null check in each getter sees an object
     * published under the lock by another thread.
     */
    private volatile M mManager;
    private volatile C mController;
    private volatile F mFlow;

    protected abstract M createDefaultManager();

    protected abstract C createDefaultController();

    protected abstract F createDefaultFlow();

    public M getManager() {
        // Double-checked locking: the outer check skips the lock once the field is set, and the
        // inner check stops two threads that both saw null from building two defaults. If a custom
        // object is set before the first get, the default is never built.
        if (mManager == null) {
            synchronized (this) {
                if (mManager == null) {
                    mManager = createDefaultManager();
                }
            }
        }
        return mManager;
    }

    public C getController() {
        if (mController == null) {
            synchronized (this) {
                if (mController == null) {
                    mController = createDefaultController();
                }
            }
        }
        return mController;
    }

    public F getFlow() {
        if (mFlow == null) {
            synchronized (this) {
                if (mFlow == null) {
                    mFlow = createDefaultFlow();
                }
            }
        }
        return mFlow;
    }

    public void setCustomManager(M manager) {
        // A setter called after a get replaces the cached object, but callers already holding the
        // old object keep using it.
        if (manager != null) {
            synchronized (this) {
                mManager = manager;
            }
        }
    }

    public void setCustomController(C controller) {
        if (controller != null) {
            synchronized (this) {
                mController = controller;
            }
        }
    }

    public void setCustomFlow(F flow) {
        if (flow != null) {
            synchronized (this) {
                mFlow = flow;
            }
        }
    }
}
