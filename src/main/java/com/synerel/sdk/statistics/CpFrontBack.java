/*
 * Counts started top-level activities to tell when the app goes to the background and when it
 * comes back. When the count drops to zero, back records the time and calls CpClient.flush. The
 * next wake that brings the count to one triggers one of two configured events, chosen by how long
 * the app was away. Both methods share these static fields, so each wake needs a matching back.
 */
package com.synerel.sdk.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.synerel.sdk.statistics.config.CpConfig;

/**
 * 前后台统计：各Activity在onStart调用wake、onStop调用back（只计顶层Activity，parent不为null的忽略）。
 * 最后一个页面不可见时算切到后台，立即上报队列中的统计；再回到前台时记录
 * CpConfig.active_switching_back，在后台超过SESSION_TIMEOUT后回来则记录CpConfig.active_backstage_wake。
 */
public class CpFrontBack {

    private static final long SESSION_TIMEOUT = 30 * 60 * 1000;

    private static int sStartedCount;
    private static long sBackTime;

    public static void wake(Activity parent, Activity self) {
        if (parent != null) {
            return;
        }
        sStartedCount++;
        // The sBackTime > 0 check skips the very first start, when no back has happened yet.
        if (sStartedCount == 1 && sBackTime > 0) {
            long backDuration = System.currentTimeMillis() - sBackTime;
            sBackTime = 0;
            // Example: away for 45 minutes is more than the 30-minute timeout, so
            // active_backstage_wake is triggered; away for 5 minutes triggers
            // active_switching_back.
            String event = backDuration > SESSION_TIMEOUT ? CpConfig.active_backstage_wake
                    : CpConfig.active_switching_back;
            if (!TextUtils.isEmpty(event)) {
                CpEvent.trig(event);
            }
        }
    }

    public static void back(Activity parent, Activity self) {
        // The zero check stops an unmatched back from driving the count below zero.
        if (parent != null || sStartedCount == 0) {
            return;
        }
        sStartedCount--;
        if (sStartedCount == 0) {
            sBackTime = System.currentTimeMillis();
            CpClient.flush();
        }
    }
}
