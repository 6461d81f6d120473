/*
 * Envelope that get and post unwrap; Gson fills the public fields.
 */
package com.synerel.sdk.api;

/**
 * 接口返回的外层结构 {"code":200,"msg":"...","data":...}，code为200表示成功。
 */
public class BaseResult<T> {
    public int code;
    public String msg;
    public T data;
}
