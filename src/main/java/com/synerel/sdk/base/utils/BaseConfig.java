package com.synerel.sdk.base.utils;

/**
 * SDK的基础配置：服务器域名、来源标识和第三方平台的key。
 */
public class BaseConfig {
    /** 接口域名，各模块接口地址都以它开头（不以/结尾） */
    public static final String DOMAIN = "http://api.example";
    /** 请求来源，作为source参数发给服务端 */
    public static final String SOURCE = "vsjj_android";
    /** 应用名称 */
    public static final String APP_NAME = "vsjj_android";
    /** 渠道标识（mid） */
    public static final String MARSCID = "vsjj_android_mars";
    /** 微博开放平台AppKey */
    public static final String WB_APP_KEY = "1000000000";
    /** 微信开放平台AppId */
    public static final String WX_APP_ID = "wx0000000000000000";
    /** 微信开放平台AppSecret */
    public static final String WX_APP_SCRIPT = "00000000000000000000000000000000";
}
