/*
 * Helpers for the statistics module: the screen height from the application context, and the
 * current time shifted by the configured server offset.
 */
package com.synerel.sdk.statistics.util;

import com.synerel.sdk.base.BaseApplication;

/**
 * 统计模块工具
 */
public class Utils {

    /** 屏幕高度（像素） */
    public static int getScreenHeight() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** 按服务器时间计的当前时间（毫秒） */
    public static long now() {
        // Example: a local time of 1000 with time_deviation -200 gives 800.
        return System.currentTimeMillis() + com.synerel.sdk.statistics.config.CpConfig.time_deviation;
    }
}
