/*
 * Null-safe equality: two nulls are equal, and null never equals non-null.
 */
package com.synerel.sdk.base.utils;

/**
 * 对象比较，允许null。
 */
public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
