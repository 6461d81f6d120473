/*
 * Reads and writes single string or int values in a private SharedPreferences file named by file.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写，file为偏好文件名。
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String file, String key, String value) {
        // apply() changes the in-memory copy at once and writes to disk in the background.
        getPreferences(context, file).edit().putString(key, value).apply();
    }

    public static void saveValue(Context context, String file, String key, int value) {
        getPreferences(context, file).edit().putInt(key, value).apply();
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        return getPreferences(context, file).getString(key, defValue);
    }

    /**
     * Reading a key that was stored with the other type throws ClassCastException.
     */
    public static int getValue(Context context, String file, String key, int defValue) {
        return getPreferences(context, file).getInt(key, defValue);
    }
}
