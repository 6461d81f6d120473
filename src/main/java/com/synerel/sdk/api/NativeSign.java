/*
 * Builds the hex SHA-1 signature AQueryCallbackUtil puts in the Authorization header. The input is
 * apiSecret, then "&" and userSecret when userSecret is non-empty, then the param values in sorted
 * key order, with keys left out. For example, secret "s", userSecret "u" and params {b:"2", a:"1"}
 * hash the bytes "s&u12". Null values are skipped. Any exception, such as a null apiSecret,
 * returns an empty string.
 */
package com.synerel.sdk.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：SHA1(apiSecret[&userSecret] + 按key排序的各参数值)，十六进制小写。
 * 与URLGenerator.makeSign算法一致；signHash（签名证书的hash）不参与计算。
 */
public class NativeSign {

    public static String makeSign(Context context, String apiSecret, Map<String, String> token,
                                  TreeMap<String, String> params, int signHash) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String userSecret = token != null ? token.get("userSecret") : null;
            if (userSecret != null && userSecret.length() > 0) {
                baos.write((apiSecret + "&" + userSecret).getBytes("UTF-8"));
            } else {
                baos.write(apiSecret.getBytes("UTF-8"));
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        baos.write(value.getBytes("UTF-8"));
                    }
                }
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(baos.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0..255 so %02x always writes two digits, e.g. byte -1 gives "ff"
                // and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
