/*
 * Trims, then parses. " 42 " gives 42, while null, "4.2" or 3000000000 give 0.
 */
package com.synerel.sdk.base.utils;

/**
 * 数字转换，转换失败时返回0。
 */
public class NumberUtils {

    public static int getInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
