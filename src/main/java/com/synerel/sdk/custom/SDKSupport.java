/*
 * Holds one global ISDKSupport, starting as a DefaultSDKSupport. Since the setter ignores null,
 * getSDKSupport never returns null, and setSDKSupport swaps the value under the class lock.
 */
package com.synerel.sdk.custom;

/**
 * 宿主提供给SDK的全局支持（进度、提示、选择框、仓库、渠道等），默认为DefaultSDKSupport。
 */
public class SDKSupport {

    private static ISDKSupport sSDKSupport = new DefaultSDKSupport();

    /**
     * 设置宿主的实现，null时忽略
     */
    public static void setSDKSupport(ISDKSupport sdkSupport) {
        if (sdkSupport != null) {
            synchronized (SDKSupport.class) {
                sSDKSupport = sdkSupport;
            }
        }
    }

    public static ISDKSupport getSDKSupport() {
        return sSDKSupport;
    }
}
