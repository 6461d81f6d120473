/*
 * Logs info and error under one tag; String.valueOf makes a null message log as "null" instead of
 * failing.
 */
package com.synerel.sdk.base.utils;

import android.util.Log;

/**
 * SDK日志。
 */
public class VSLog {

    private static final String TAG = "VSSDK";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
