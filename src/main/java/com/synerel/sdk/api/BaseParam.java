package com.synerel.sdk.api;

/**
 * 请求参数基类：子类的public字段（非static、非null）由AQueryCallbackUtil作为请求参数发送。
 */
public class BaseParam {
}
