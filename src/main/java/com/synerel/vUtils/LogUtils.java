/*
 * A thin static facade: each level passes the message unchanged to the method of the same name in
 * com.synerel.vsjj.utils.LogUtils.
 */
package com.synerel.vUtils;

/**
 * 日志输出，转给 com.synerel.vsjj.utils.LogUtils
 */
public class LogUtils {

    public static void debug(String msg) {
        com.synerel.vsjj.utils.LogUtils.debug(msg);
    }

    public static void info(String msg) {
        com.synerel.vsjj.utils.LogUtils.info(msg);
    }

    public static void error(String msg) {
        com.synerel.vsjj.utils.LogUtils.error(msg);
    }
}
