package com.synerel.sdk.session;

/**
 * 登录模块发出的本地广播(LocalBroadcasts)的action
 */
public class SessionActionConstants {
    /** 登录成功 */
    public static final String SESSION_LOGIN_SUCCESS = "com.synerel.sdk.session.SESSION_LOGIN_SUCCESS";
    /** 登录失败 */
    public static final String SESSION_LOGIN_FAILURE = "com.synerel.sdk.session.SESSION_LOGIN_FAILURE";
    /** 退出登录 */
    public static final String SESSION_LOGOUT = "com.synerel.sdk.session.SESSION_LOGOUT";
    /** 注册成功 */
    public static final String SESSION_REGISTER_SUCCESS = "com.synerel.sdk.session.SESSION_REGISTER_SUCCESS";
    /** 第三方登录成功 */
    public static final String SESSION_OTHER_LOGIN_SUCCESS = "com.synerel.sdk.session.SESSION_OTHER_LOGIN_SUCCESS";
    /** 微信登录成功 */
    public static final String SESSION_WEIXIN_LOGIN_SUCCESS = "com.synerel.sdk.session.SESSION_WEIXIN_LOGIN_SUCCESS";
    /** 微博登录成功 */
    public static final String SESSION_WEIBO_LOGIN_SUCCESS = "com.synerel.sdk.session.SESSION_WEIBO_LOGIN_SUCCESS";
}
