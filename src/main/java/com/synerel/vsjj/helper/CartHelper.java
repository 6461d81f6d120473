/*
 * Wraps the cart SDK in a lazily created singleton that turns its local broadcasts into callbacks
 * for registered ICartEvent listeners. The constructor registers one receiver for the refresh and
 * countdown-warning actions. A refresh re-reads the SKU count and pushes it to every listener. A
 * warning either opens a warning screen or posts a system notification. addToCart reports each
 * result to the same listeners, and the other methods pass through to Cart.
 */
package com.synerel.vsjj.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.NumberUtils;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.cart.control.CartActionConstants;
import com.synerel.sdk.cart.model.entity.cart.CartDetail;
import com.synerel.sdk.cart.ui.activity.CartMainActivity;
import com.synerel.vUtils.LogUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.cart.CartToTimeWarningActivity;
import com.synerel.vsjj.ui.cart.JujiaCartFragment;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.util.ArrayList;

public class CartHelper {
    public interface ICartEvent {

        void onCartUpdate(int count);

        void onCartAddComplete(boolean success, String msg);
    }

    private static CartHelper self;

    int mCartCount = 0;
    int mAddNum = 0;

    private CartHelper() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(CartActionConstants.CART_REFRESH);
        myIntentFilter.addAction(CartActionConstants.TIME_TO_NOTIFICATION);
        // Field initializers run before this body, so receiver is non-null here; this class never
        // unregisters it.
        LocalBroadcasts.registerLocalReceiver(receiver, myIntentFilter);

        listeners = new ArrayList<ICartEvent>();
    }

    public static CartHelper getInstance() {
        if (self == null) {
            self = new CartHelper();
        }
        return self;
    }

    /**
     * 跳转至购物车页面
     *
     * @param context
     */
    public static void openCartActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CartMainActivity.class);
        context.startActivity(intent);
    }


    ArrayList<ICartEvent> listeners;

    /**
     * Listeners are kept in registration order with duplicates allowed; unregisterListener removes
     * one occurrence.
     */
    public void registerListener(ICartEvent listener) {
        listeners.add(listener);
    }

    public void unregisterListener(ICartEvent listener) {
        listeners.remove(listener);
    }

    MMCartReceiver receiver = new MMCartReceiver();

    class MMCartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtils.info("get cart broadcast : " + action);

            if (intent.getAction().equals(CartActionConstants.CART_REFRESH)) {
                try {
                    // Any failure, such as a null cart detail or a count like "abc", gives 0,
                    // while "3" gives 3; every listener then gets the value.
                    mCartCount = Integer.parseInt(Cart.getCartDetail().skuCount);
                } catch (Exception e) {
                    LogUtils.error("fail to parse Cart.getCartDetail().count");
                    mCartCount = 0;
                }

                for (ICartEvent listener : listeners) {
                    listener.onCartUpdate(mCartCount);
                }
            } else if (action.equals(CartActionConstants.TIME_TO_NOTIFICATION)) {
                notification(context);
            }
        }
    }

    public int getCount() {
        // Gives 0 once the cart's remaining time has run out, whatever the count; otherwise a null
        // detail also gives 0.
        return Cart.getRemainingTime() > 0 ? parseCartSkuCount(Cart.getCartDetail()) : 0;
    }

    public void addToCart(Context context, String skuId, int number) {
        LogUtils.info(String.format("add %s (%d) to cart", skuId, number));
        // Only the latest requested quantity is kept, and the SDK takes it as a string.
        mAddNum = number;
        Cart.addToCart(context, skuId, number + "", new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                for (ICartEvent event : listeners) {
                    event.onCartAddComplete(true, "add goods success");
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // A null status is reported as "fail".
                for (ICartEvent listener : listeners) {
                    listener.onCartAddComplete(false,
                            status != null ? status.getMessage() : "fail");
                }
            }

        });
    }

    public void clear() {
        mCartCount = 0;
        mAddNum = 0;
        Cart.clearCart();
    }

    public void queryCartInfoAsyn(Context context) {
        Cart.requestCartProducts(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // Only success dismisses the progress dialog; a failure is ignored.
                SimpleProgressDialog.dismiss();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
            }
        });
    }

    int parseCartSkuCount(CartDetail cartDetail) {
        return cartDetail == null ? 0 : NumberUtils.getInt(cartDetail.skuCount);
    }

    public long getRemainingTime() {
        return Cart.getRemainingTime();
    }

    /**
     * 倒计时通知
     */
    private static final int ID = 1;

    private void notification(final Context context) {

        if (Utils.isRunning(context)) {
            JujiaCartFragment instance = JujiaCartFragment.getInstance();
            // While the app is running, the warning screen opens unless the cart fragment exists
            // and is visible. NEW_TASK is needed because the receiver's context need not be an
            // activity.
            if (instance == null || instance != null && !instance.isVisibleToUser) {
                Intent activityIntent = new Intent(context, CartToTimeWarningActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            }
        } else {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent p_intent = PendingIntent.getActivity(context, 0, intent, 0);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentText("５分钟后购物车的商品将会被清空哦，请及时结算")
                    .setContentTitle("居家提醒您").setWhen(System.currentTimeMillis())
                    .setContentIntent(p_intent).setTicker("您的订单结算时间所剩不多了")
                    .setSmallIcon(R.drawable.app_logo).setAutoCancel(true);
            try {
                // The fixed id 1 makes a new warning replace an earlier one still shown; posting
                // errors are caught and printed so the receiver does not throw.
                nm.notify(ID, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
