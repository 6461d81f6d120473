/*
 * Reads and writes single string values in the private preferences file named after the app's
 * package, so every caller using any Context of the app shares the same store.
 */
package com.synerel.vsjj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串偏好读写（文件名为包名，与 AppPref 同一个文件）
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveStringData(Context context, String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String key, String defValue) {
        // Returns defValue when the key is absent.
        return getPreferences(context).getString(key, defValue);
    }
}
