/*
 * Static entry point to the login module. Every public call except startTempLogin first checks
 * that a SessionInterface is registered in InternalModuleRegister, then forwards the call to it.
 * init must run before any of those calls, or checkSessionImpl throws. The implementation is
 * looked up again on each call, so replacing the registered interface changes the behaviour of all
 * later calls.
 */
package com.synerel.sdk.session;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 登录注册模块对外接口,非登录注册相关内容请使用其他方式访问
 */
public class Session {
	/**
	 * Registers a new SessionInterfaceImpl on every call, without checking whether one is already
	 * present.
	 */
	public static void init() {
		InternalModuleRegister.registerSession(new SessionInterfaceImpl());
	}

	/**
	 * Registers the given interface only when none is registered yet, so an existing one is never
	 * replaced.
	 */
	private static void setSessionInterface(SessionInterface sessionInterface) {
		if (InternalModuleRegister.getSession() == null) {
			InternalModuleRegister.registerSession(sessionInterface);
		}
	}

	/**
	 * Throws UnsupportedOperationException up front, rather than letting the forwarded call run
	 * against a missing session.
	 */
	private static void checkSessionImpl() {
		if (InternalModuleRegister.getSession() == null) {
			throw new UnsupportedOperationException(
					"SessionInterface not set, please use Session.init");
		}
	}

	public static void startTempLogin() {
	}

	/**
	 * 启动普通登录界面
	 * 
	 * @param context
	 * @param sessionCallback
	 */
	public static void startNormalLogin(Context context, SessionCallback sessionCallback) {
		checkSessionImpl();
		InternalModuleRegister.getSession().startNormalLogin(context, sessionCallback);
	}

	/**
	 * 启动微信登录
	 * 
	 * @param context
	 * @param sessionCallback
	 */
	public static void startWeiXinLogin(Context context, SessionCallback sessionCallback) {
		checkSessionImpl();
		InternalModuleRegister.getSession().startWeiXinLogin(context, sessionCallback);
	}

	/**
	 * 启动微博登录
	 * 
	 * @param context
	 * @param sessionCallback
	 */
	public static void startWeiBoLogin(Context context, SessionCallback sessionCallback) {
		checkSessionImpl();
		InternalModuleRegister.getSession().startWeiBoLogin(context, sessionCallback);
	}

	/**
	 * 启动快速注册界面
	 * 
	 * @param context
	 * @param sessionCallback
	 */
	public static void startRegister(Context context, SessionCallback sessionCallback) {
		checkSessionImpl();
		InternalModuleRegister.getSession().startRegister(context, sessionCallback);
	}

	/** 启动找回密码界面 */
	public static void startFindPasswordActivity(Context context) {
		checkSessionImpl();
		InternalModuleRegister.getSession().startFindPasswordActivity(context);
	}

	/**
	 * 已经登录直接返回 没有登录则自动唤起登录界面
	 * @param context
	 * @return
	 */
	public static boolean checkLogin(Context context) {
		// With SessionInterfaceImpl registered, returns true when already logged in. Otherwise it
		// launches the login screen and returns false without waiting for the outcome.
		checkSessionImpl();
		return InternalModuleRegister.getSession().checkLogin(context);
	}

	/** 获取userEntity */
	public static UserEntity getUserEntity() {
		checkSessionImpl();
		return InternalModuleRegister.getSession().getUserEntity();
	}

	/** 退出登录 */
	public static void logout() {
		// Unlike the overload below, this takes no callback, so the caller gets no result from the
		// logout request.
		checkSessionImpl();
		InternalModuleRegister.getSession().logout();
	}

	/** 请求退出登录接口 */
	public static void logout(Context context, VipAPICallback apiCallback) {
		checkSessionImpl();
		InternalModuleRegister.getSession().logout(context, apiCallback);
	}

	/** 判断用户当前是否登录 */
	public static boolean isLogin() {
		checkSessionImpl();
		return InternalModuleRegister.getSession().isLogin();
	}

	/** 判断用户当前是否为临时登录用户 */
	public static boolean isTemp() {
		checkSessionImpl();
		return InternalModuleRegister.getSession().isTemp();
	}

}
