/*
 * Reads the app version and the screen size through the global Context.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.synerel.sdk.base.BaseApplication;

/**
 * 取应用版本、屏幕尺寸等设备信息，使用全局Context。
 */
public class AndroidUtils {

    /**
     * 应用的versionName，取不到时返回defaultName
     */
    public static String getAppVersionName(String defaultName) {
        // Any failure, such as a missing package or a null context, is logged and returns
        // defaultName; an empty versionName returns defaultName too.
        try {
            Context context = BaseApplication.getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null && info.versionName.length() > 0) {
                return info.versionName;
            }
        } catch (Exception e) {
            VSLog.error("getAppVersionName failed: " + e);
        }
        return defaultName;
    }

    /** 屏幕宽度（像素） */
    public static int getDisplayWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getDisplayHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        // Pixel sizes as the application's resources currently report them.
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }
}
