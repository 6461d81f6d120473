/*
 * A checked exception whose code field is set by the thrower after construction, because the
 * constructor takes only the message.
 */
package com.synerel.vsjj.common.exception;

/**
 * 服务端返回的错误（http状态码非200，或返回数据中的code不是200）。
 * code 保存服务端的错误码（如10004：已注册），其余情况为0。
 */
public class ServerErrorException extends Exception {

    public int code;

    public ServerErrorException(String msg) {
        super(msg);
    }
}
