/*
 * Exposes build-configuration values. isInnerBuild caches whether the flavor is qa_inner and
 * prints the result on every call.
 */
package com.synerel.vsjj.common;

import com.synerel.vsjj.BuildConfig;

public class BuildInfo {
    /**
     * -1 until first checked, then 1 for the inner flavor and 0 otherwise; with the xiaomi flavor
     * it becomes 0.
     */
    static int innerBuildValue = -1;
    /**
     * 获得渠道号
     */
    public static String getChannelId() {
        return BuildConfig.CHANNEL;
    }

    public static String getAppSource() {
        return BuildConfig.APP_SOURCE;
    }

    public static boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }

    public static boolean isInnerBuild() {
        if (innerBuildValue == -1) {
            if (BuildConfig.FLAVOR.equals("qa_inner")) {
                innerBuildValue = 1;
            } else {
                innerBuildValue = 0;
            }
        }
        boolean isInner = (innerBuildValue == 1);
        System.out.println("is inner build = " + isInner);
        return isInner;
    }
}
