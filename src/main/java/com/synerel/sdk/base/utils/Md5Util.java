/*
 * Hashes bytes with MD5 into 32 lowercase hex digits. Any exception is logged and returns null.
 */
package com.synerel.sdk.base.utils;

import java.security.MessageDigest;

/**
 * MD5摘要，返回32位小写十六进制串。
 */
public class Md5Util {

    public static String makeMd5Sum(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking keeps each byte in 0..255, so byte -1 writes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            VSLog.error("makeMd5Sum failed: " + e);
            return null;
        }
    }
}
