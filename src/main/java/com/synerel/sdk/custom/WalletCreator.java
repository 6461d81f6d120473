/*
 * Works like the pay creator, but for the wallet module: one static WalletCreator instance backs
 * static getters and setters for a shared manager, controller and flow. Defaults come from the
 * createDefault methods on the first get. The host can replace any of the three, and the base
 * class ignores a null replacement.
 */
package com.synerel.sdk.custom;

import com.synerel.sdk.wallet.control.WalletController;
import com.synerel.sdk.wallet.control.flow.WalletFlow;
import com.synerel.sdk.wallet.manager.WalletManager;

/**
 * 钱包模块的Manager、Controller、Flow创建类，宿主可以替换其中任意一个
 */
public class WalletCreator extends SDKBaseCreator<WalletManager, WalletController, WalletFlow> {

    /**
     * All static methods go through this instance, so the cached objects live as long as the class
     * stays loaded.
     */
    private static WalletCreator sInstance = new WalletCreator();

    @Override
    protected WalletManager createDefaultManager() {
        synchronized (WalletCreator.class) {
            return new WalletManager();
        }
    }

    @Override
    protected WalletController createDefaultController() {
        // Once no custom controller has been set, this runs at most once, because the base getter
        // caches its result and never resets it to null. That keeps the registration done in the
        // constructor from happening twice.
        synchronized (WalletCreator.class) {
            // 构造时注册退出登录的广播
            return new WalletController();
        }
    }

    @Override
    protected WalletFlow createDefaultFlow() {
        synchronized (WalletCreator.class) {
            return new WalletFlow();
        }
    }

    public static final WalletManager getWalletManager() {
        return sInstance.getManager();
    }

    public static final WalletController getWalletController() {
        return sInstance.getController();
    }

    public static final WalletFlow getWalletFlow() {
        return sInstance.getFlow();
    }

    public static void setWalletManager(WalletManager customWalletManager) {
        sInstance.setCustomManager(customWalletManager);
    }

    public static void setWalletController(WalletController customWalletController) {
        sInstance.setCustomController(customWalletController);
    }

    public static void setWalletFlow(WalletFlow customWalletFlow) {
        sInstance.setCustomFlow(customWalletFlow);
    }
}
