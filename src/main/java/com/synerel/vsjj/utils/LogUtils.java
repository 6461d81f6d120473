/*
 * Static wrappers over android.util.Log that send every message under one shared tag at debug,
 * info, warn or error level, optionally with a throwable's stack trace.
 */
package com.synerel.vsjj.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "vsjj";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null", so callers may pass null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
