/*
 * Shared user-facing error message strings, such as the network-not-connected text.
 */
package com.synerel.vsjj.common.exception;

public class ExceptionDefine {

    public static final String NETWORK_NOTCONNECTION_MSG = "网络未连接";

    public static final String JSON_PARSE_ERROR = "返回数据异常";
}
