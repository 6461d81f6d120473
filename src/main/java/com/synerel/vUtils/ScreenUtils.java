/*
 * Looks up the platform's status_bar_height dimension by name at runtime. getIdentifier returns 0
 * when no such resource exists, and that case falls through to the 0 result.
 */
package com.synerel.vUtils;

import android.content.Context;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    /**
     * 状态栏高度（px），取不到为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
