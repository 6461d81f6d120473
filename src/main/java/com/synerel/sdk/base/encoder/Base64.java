/*
 * Encodes bytes to one Base64 line with no line breaks, using android.util.Base64.
 */
package com.synerel.sdk.base.encoder;

/**
 * Base64编码（标准字母表，带=补位，不换行）。
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
