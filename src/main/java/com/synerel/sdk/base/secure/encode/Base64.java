/*
 * Decodes with DEFAULT flags, which accept line breaks; malformed input throws
 * IllegalArgumentException.
 */
package com.synerel.sdk.base.secure.encode;

/**
 * Base64解码，用于服务端下发的图片等数据（如验证码图片）。
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
