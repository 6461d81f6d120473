/*
 * Holds the application as a static Context, set first in attachBaseContext and again in onCreate.
 * getAppContext returns null until the host's subclass has been attached.
 */
package com.synerel.sdk.base;

import android.app.Application;
import android.content.Context;

/**
 * SDK的Application基类，宿主的Application需继承它。
 * SDK各模块通过getAppContext拿全局Context，它在attachBaseContext时就已可用。
 */
public class BaseApplication extends Application {

    private static Context sAppContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
