/*
 * Polls the cart manager's remaining time on the main thread instead of keeping its own count.
 * startTickTimer cancels any pending tick and then calls onTick directly. Each onTick reposts
 * itself through mTickRunnable until time runs out or stopCountDownTimer clears mRunning and
 * removes the pending post. mNotified is shared by both entry points, so the notification
 * broadcast goes out at most once while the remaining time stays inside the notification window.
 */
package com.synerel.sdk.cart.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.cart.CartCreator;

/**
 * 购物车检出倒计时。每秒检查一次剩余时间：进入提醒周期时发一次TIME_TO_NOTIFICATION，
 * 到期时发CART_TIMER_FINISH。
 */
public class CartTimer {

    /** 检查间隔，单位毫秒 */
    protected static final long TICK_INTERVAL = 1000;

    protected CartController mCartController;

    /**
     * Bound to the main looper, so ticks and the broadcasts they send run on the UI thread
     * whichever thread starts the timer.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /** 本次检出期限是否已经提醒过 */
    protected boolean mNotified = false;

    protected boolean mRunning = false;

    private Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    protected CartTimer(CartController cartController) {
        mCartController = cartController;
    }

    public static CartTimer createInstance(CartController cartController) {
        return new CartTimer(cartController);
    }

    /**
     * 按当前购物车的剩余时间重新开始计时，先前的计时取消
     */
    public void startTickTimer(Context context) {
        stopCountDownTimer();
        long remaining = CartCreator.getCartManager().getRemainingTime();
        // 时间被延长到提醒周期之外后，可以再提醒一次
        if (remaining > mCartController.mNotificationTime) {
            mNotified = false;
        }
        // An expired or empty cart starts nothing; the stop call above has already left mRunning
        // false.
        if (remaining <= 0 || CartCreator.getCartManager().isCartEmpty()) {
            return;
        }
        mRunning = true;
        onTick();
    }

    /**
     * 停止计时
     */
    public void stopCountDownTimer() {
        mRunning = false;
        mHandler.removeCallbacks(mTickRunnable);
    }

    protected void onTick() {
        // Drops any tick that arrives after stopCountDownTimer.
        if (!mRunning) {
            return;
        }
        long remaining = CartCreator.getCartManager().getRemainingTime();
        if (remaining <= 0) {
            mRunning = false;
            LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_TIMER_FINISH);
            return;
        }
        if (!mNotified && remaining <= mCartController.mNotificationTime) {
            mNotified = true;
            if (CartConfig.useCartAlarm) {
                LocalBroadcasts.sendLocalBroadcast(CartActionConstants.TIME_TO_NOTIFICATION);
            }
        }
        // The delay is the smaller of the interval and the remaining value, e.g. 400 left gives a
        // 400 delay, so the last tick lands when the time should be up.
        mHandler.postDelayed(mTickRunnable, Math.min(TICK_INTERVAL, remaining));
    }
}
