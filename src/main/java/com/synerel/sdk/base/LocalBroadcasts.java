/*
 * Wraps LocalBroadcastManager for the application context. Each call fetches the manager through
 * BaseApplication.getAppContext, so none of them work before the application is attached.
 */
package com.synerel.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 进程内广播：模块之间通过action字符串通知事件（登录、退出、购物车刷新等）。
 */
public class LocalBroadcasts {

    private static LocalBroadcastManager getManager() {
        return LocalBroadcastManager.getInstance(BaseApplication.getAppContext());
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        // With null actions, the receiver is registered with an empty filter, which matches no
        // broadcast.
        if (actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        registerLocalReceiver(receiver, filter);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        getManager().registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        getManager().unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(String action) {
        // The Intent carries only the action and no extras. LocalBroadcastManager delivers it
        // later on the main thread, not during this call.
        getManager().sendBroadcast(new Intent(action));
    }
}
