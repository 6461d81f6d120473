/*
 * Computes the MD5 digest of a byte array and returns it as lowercase hex, 32 characters for the
 * 16-byte digest, or null if MD5 is unavailable.
 */
package com.synerel.sdk.session.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具(密码提交前加密)
 */
public class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return 小写十六进制的MD5
     */
    public static String makeMd5Sum(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask is needed because shifting a negative byte sign-extends. Example: 0xAB
                // (-85) >> 4 gives -6, and & 0x0f gives 10, so the output is "ab".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
