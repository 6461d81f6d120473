/*
 * Pairs a fixed error code with a message. message() overwrites the text in place and returns the
 * same object, so calls can be chained.
 */
package com.synerel.sdk.api;

/**
 * 接口请求的失败状态：服务端返回的code/msg，或客户端错误码
 * （NETWORK_ERROR -101 网络异常，PARSE_ERROR -104 数据解析异常）。
 */
public class VipAPIStatus {

    public static final int NETWORK_ERROR = -101;
    public static final int PARSE_ERROR = -104;

    private int code;
    private String message;

    public VipAPIStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 替换提示信息
     */
    public VipAPIStatus message(String message) {
        this.message = message;
        return this;
    }
}
