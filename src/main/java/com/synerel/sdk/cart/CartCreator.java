/*
 * Gives static access to the cart module's manager, controller and flow through one CartCreator
 * instance. The setters hand host-supplied replacements to the SDKBaseCreator base. The three
 * createDefault overrides build the default instances, each under a lock on CartCreator.class.
 */
package com.synerel.sdk.cart;

import com.synerel.sdk.cart.control.CartController;
import com.synerel.sdk.cart.control.CartFlow;
import com.synerel.sdk.cart.control.CartManager;
import com.synerel.sdk.custom.SDKBaseCreator;

/**
 * 购物车模块的Manager、Controller、Flow创建类
 */
public class CartCreator extends SDKBaseCreator<CartManager, CartController, CartFlow> {

    /**
     * Created when the class loads, and every static method goes through it.
     */
    private static CartCreator sInstance = new CartCreator();

    public static final CartController getCartController() {
        return sInstance.getController();
    }

    public static void setCartController(CartController controller) {
        sInstance.setCustomController(controller);
    }

    public static final CartManager getCartManager() {
        return sInstance.getManager();
    }

    public static void setCartManager(CartManager manager) {
        sInstance.setCustomManager(manager);
    }

    public static final CartFlow getCartFlow() {
        return sInstance.getFlow();
    }

    public static void setCartFlow(CartFlow flow) {
        sInstance.setCustomFlow(flow);
    }

    @Override
    protected CartManager createDefaultManager() {
        synchronized (CartCreator.class) {
            return new CartManager();
        }
    }

    @Override
    protected CartController createDefaultController() {
        synchronized (CartCreator.class) {
            // Constructing a controller registers its local broadcast receiver.
            return new CartController();
        }
    }

    @Override
    protected CartFlow createDefaultFlow() {
        synchronized (CartCreator.class) {
            return new CartFlow();
        }
    }
}
