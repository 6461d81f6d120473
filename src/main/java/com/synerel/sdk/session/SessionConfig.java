/*
 * Holds mutable static settings and error codes for the login module, which other code can change
 * at run time. tokenErrorAction takes one of the three TOKEN_ERROR_ACTION constants and starts as
 * TOKEN_ERROR_ACTION_CLEAR.
 */
package com.synerel.sdk.session;

public class SessionConfig {
	public final static int TOKEN_ERROR_ACTION_NONE = 0;
	public final static int TOKEN_ERROR_ACTION_CLEAR = 1;
	public final static int TOKEN_ERROR_ACTION_LOGIN = 2;

    /**
     * 登录 token失效时登录模块的KEEPER的行为
     */
	public static int tokenErrorAction = TOKEN_ERROR_ACTION_CLEAR;

    /**
     * 优先使用手机号快速注册
     */
	public static boolean preferUseMobileRegister = false;

    /**
     * 发送登录短信间隔
     */
	public static long defaultSendVerCodeDelay = 60000;

	/**
	 * 快速注册手机号已经注册后的errorCode
	 */
	public static int REG_V2_ERRCODE_REGISTERED_MOBILE = 10004;

	/**
	 * 快速注册手机号已经限制使用次数后的errorCode
	 */
	public static int REG_V2_ERRCODE_MOBILE_LIMITED_TRY = 10047;
}
